// Stand-in for the ad network SDK (Facebook Audience Network): an ad service that cannot be had
// here. This is its AdError, handed to a listener when a load finds no ad (no fill).
package com.facebook.ads;

public class AdError {
    AdError() {
    }
}
