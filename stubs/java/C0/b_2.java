// Stand-in for the mobile ads SDK's rewarded interstitial load callback (the SDK cannot be had here).
package C0;

/** Told that the load failed (a) or handed the loaded ad (b). */
public interface b_2 {
    void a(g0.l_2 error);

    void b(Object ad);
}
