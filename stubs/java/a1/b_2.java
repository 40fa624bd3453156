// Stand-in for the consent SDK's consent form (the SDK cannot be had here).
package a1;

import android.app.Activity;

/** A consent form; the stand-in never has one, so this only gives the shape the app calls. */
public interface b_2 {
    /** Shows the form; the listener is told when it is dismissed. */
    void a(Activity activity, a_2 onDismissed);

    /** Told that the form was dismissed. */
    interface a_2 {
        void a(e_2 error);
    }
}
