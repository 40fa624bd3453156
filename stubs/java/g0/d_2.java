// Stand-in for the mobile ads SDK's banner listener (the SDK cannot be had here).
package g0;

/** The banner stand-in reports no events, so the listener declares none. */
public interface d_2 {
}
