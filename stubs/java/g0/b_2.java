// Stand-in for the mobile ads SDK's show error (the SDK cannot be had here).
package g0;

/** A failed full-screen show; the stand-ins never fail, so it carries nothing. */
public class b_2 {
}
