// Stand-in for the ad network SDK (Facebook Audience Network): an ad service that cannot be had
// here. This is its interstitial listener.
package com.facebook.ads;

public interface InterstitialAdListener {
    // The interstitial was displayed.
    void onInterstitialDisplayed(Ad ad);

    // A load failed: there is no ad.
    void onError(Ad ad, AdError error);

    // The interstitial was dismissed.
    void onInterstitialDismissed(Ad ad);

    // An ad was loaded and can be shown.
    void onAdLoaded(Ad ad);

    // The ad was clicked.
    void onAdClicked(Ad ad);

    // The ad logged an impression.
    void onLoggingImpression(Ad ad);
}
