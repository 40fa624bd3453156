// Stand-in for the mobile ads SDK's banner view (the SDK cannot be had here).
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A placeholder box with the word "Ad" in place of a banner. Loading, pausing, resuming and
 * destroying only change its own state; nothing is fetched.
 */
public class AdView extends TextView {
    boolean loaded = false;
    boolean paused = false;
    g0.d_2 listener;

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.LTGRAY);
    }

    /** Destroys the banner: it is no longer loaded. */
    public void a() {
        loaded = false;
        paused = false;
    }

    /** Loads the banner for the given request. */
    public void b(g0.g_2 request) {
        loaded = true;
    }

    /** Pauses the banner. */
    public void c() {
        paused = true;
    }

    /** Resumes the banner. */
    public void d() {
        paused = false;
    }

    public void setAdListener(g0.d_2 listener) {
        this.listener = listener;
    }
}
