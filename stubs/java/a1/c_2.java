// Stand-in for the consent SDK's consent information (the SDK cannot be had here).
package a1;

import android.app.Activity;

/**
 * The update always succeeds and the status is "not required" (1) with no form available, so
 * the app decides from its stored IABTCF preferences. Status values: 0 unknown, 1 not required,
 * 2 required, 3 obtained.
 */
public class c_2 {
    /** The consent status: always 1, not required. */
    public int c() {
        return 1;
    }

    /** Whether a consent form is available: never. */
    public boolean a() {
        return false;
    }

    /** Updates the consent information and reports success. */
    public void b(Activity activity, d_2 parameters, b_2 onUpdated, a_2 onFailed) {
        onUpdated.a();
    }

    /** Told that the update succeeded. */
    public interface b_2 {
        void a();
    }

    /** Told that the update failed. */
    public interface a_2 {
        void a(e_2 error);
    }
}
