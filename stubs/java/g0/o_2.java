// Stand-in for the mobile ads SDK's reward listener (the SDK cannot be had here).
package g0;

/** Told when the viewer has earned the reward. */
public interface o_2 {
    void a(B0.b_2 reward);
}
