// Stand-in for the mobile ads SDK's load error (the SDK cannot be had here).
package g0;

/** A failed load; the stand-ins never fail, so it carries nothing. */
public class l_2 {
}
