// Stand-in for the consent SDK's entry point (the SDK cannot be had here).
package a1;

import android.content.Context;

/** Hands out consent information, and has no consent form to load. */
public class f_2 {
    /** The consent information for this app. */
    public static c_2 a(Context context) {
        return new c_2();
    }

    /** Loads the consent form; none is available, so this reports a failure. */
    public static void b(Context context, b_2 onLoaded, a_2 onFailed) {
        onFailed.a(new e_2());
    }

    /** Told the loaded form. */
    public interface b_2 {
        void b(a1.b_2 form);
    }

    /** Told that the form could not be loaded. */
    public interface a_2 {
        void a(e_2 error);
    }
}
