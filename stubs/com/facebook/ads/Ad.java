// Stand-in for the ad network SDK (Facebook Audience Network): an ad service that cannot be had
// here. This is its Ad type, the object every listener callback names.
package com.facebook.ads;

public interface Ad {
}
