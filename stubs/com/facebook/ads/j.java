// Stand-in for the ad network SDK (Facebook Audience Network): an ad service that cannot be had
// here. This is its interstitial listener.
package com.facebook.ads;

public interface j {
    // The interstitial was displayed.
    void a(a_2 ad);

    // A load failed: there is no ad.
    void a(a_2 ad, b_2 error);

    // The interstitial was dismissed.
    void b(a_2 ad);

    // An ad was loaded and can be shown.
    void c(a_2 ad);

    // The ad was clicked.
    void d(a_2 ad);

    // The ad logged an impression.
    void e(a_2 ad);
}
