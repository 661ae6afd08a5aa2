// Stand-in for the ad network SDK (Facebook Audience Network): an ad service that cannot be had
// here. This is its interstitial ad. The service never has an ad: a load reports an error to the
// listener and isAdLoaded() stays false. Only a test sets fill, and only then does a load report a loaded
// ad, which show() then shows (reported as displayed, then dismissed). Callbacks run at once, on the
// calling thread.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    // Only a test sets this: when true, every load finds an ad.
    public static boolean fill;

    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    // Sets the listener that every later callback goes to.
    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    // Loads an ad and reports the outcome to the listener.
    public void loadAd() {
        loaded = fill;
        if (listener == null) {
            return;
        }
        if (loaded) {
            listener.onAdLoaded(this);
        } else {
            listener.onError(this, new AdError());
        }
    }

    // Whether a loaded ad is waiting to be shown.
    public boolean isAdLoaded() {
        return loaded;
    }

    // Shows the loaded ad once; without one nothing happens.
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.onInterstitialDisplayed(this);
            listener.onLoggingImpression(this);
            listener.onInterstitialDismissed(this);
        }
    }
}
