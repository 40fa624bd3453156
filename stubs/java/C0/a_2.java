// Stand-in for the mobile ads SDK's rewarded interstitial (the SDK cannot be had here).
package C0;

import android.app.Activity;
import android.content.Context;

/**
 * Loads at once, and showing it runs the callbacks of a viewer who watched it to the end: shown,
 * reward earned, dismissed.
 */
public class a_2 {
    g0.k_2 callback;

    /** Loads the ad for the unit and hands it to the load callback. */
    public static void b(Context context, String adUnitId, g0.g_2 request, b_2 loadCallback) {
        loadCallback.b(new a_2());
    }

    /** Sets the full-screen callback. */
    public void c(g0.k_2 callback) {
        this.callback = callback;
    }

    /** Shows the ad. */
    public void d(Activity activity, g0.o_2 rewardListener) {
        callback.e();
        rewardListener.a(new B0.b_2());
        callback.b();
    }
}
