// Stand-in for the ad network SDK (Facebook Audience Network): an ad service that cannot be had
// here. This is its banner size type.
package com.facebook.ads;

public class AdSize {
    // The standard banner, 50dp high.
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
