// Stand-in for the ad network SDK (Facebook Audience Network): an ad service that cannot be had
// here. This is its banner view. The service never has an ad, so a load leaves the view empty.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    public AdView(Context context, String placementId, AdSize size) {
        super(context);
    }

    // Loads a banner: there is none to load, so nothing is shown.
    public void loadAd() {
    }
}
