// Stand-in for the ad network SDK (Facebook Audience Network): an ad service that cannot be had
// here. This is its banner size type.
package com.facebook.ads;

public class e {
    // The standard banner, 50dp high.
    public static final e c = new e();

    private e() {
    }
}
