// Stand-in for the ad network SDK (Facebook Audience Network): an ad service that cannot be had
// here. This is its interstitial ad. The service never has an ad: a load reports an error to the
// listener and b() stays false. Only a test sets fill, and only then does a load report a loaded
// ad, which c() then shows (reported as displayed, then dismissed). Callbacks run at once, on the
// calling thread.
package com.facebook.ads;

import android.content.Context;

public class h implements a_2 {
    // Only a test sets this: when true, every load finds an ad.
    public static boolean fill;

    private j listener;
    private boolean loaded;

    public h(Context context, String placementId) {
    }

    // Sets the listener that every later callback goes to.
    public void a(j listener) {
        this.listener = listener;
    }

    // Loads an ad and reports the outcome to the listener.
    public void a() {
        loaded = fill;
        if (listener == null) {
            return;
        }
        if (loaded) {
            listener.c(this);
        } else {
            listener.a(this, new b_2());
        }
    }

    // Whether a loaded ad is waiting to be shown.
    public boolean b() {
        return loaded;
    }

    // Shows the loaded ad once; without one nothing happens.
    public void c() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.a(this);
            listener.e(this);
            listener.b(this);
        }
    }
}
