// Stand-in for the mobile ads SDK's entry point (the SDK cannot be had here).
package com.google.android.gms.ads;

import android.content.Context;

import java.util.Collections;

/**
 * Keeps the request configuration it is given and initialises at once: there is nothing to set
 * up, so the listener is called directly.
 */
public class MobileAds {
    static g0.r_2 configuration = new g0.r_2(Collections.<String>emptyList());

    /** The request configuration now in use. */
    public static g0.r_2 a() {
        return configuration;
    }

    /** Initialises and reports to the listener. */
    public static void b(Context context, m0.c_2 listener) {
        listener.a(new m0.b_2());
    }

    /** Replaces the request configuration. */
    public static void c(g0.r_2 configuration) {
        MobileAds.configuration = configuration;
    }
}
