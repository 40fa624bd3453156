/*
 * Holds one integer resource ID as a compile-time constant.
 */
package ads;

public abstract class ResourceIdConstants
{
    public static final int resourceId = 2131296387;
}
