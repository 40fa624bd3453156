/*
 * Holds one integer layout ID as a compile-time constant.
 */
package brasator;

public abstract class LayoutIdConstants
{
    public static final int layoutId = 2131492909;
}
