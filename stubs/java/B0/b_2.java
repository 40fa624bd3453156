// Stand-in for the mobile ads SDK's reward item (the SDK cannot be had here).
package B0;

/** The reward earned; the caller only needs to know that there is one. */
public class b_2 {
}
