// Stand-in for the ad network SDK (Facebook Audience Network): an ad service that cannot be had
// here. This is its banner view. The service never has an ad, so a load leaves the view empty.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class f extends FrameLayout implements a_2 {
    public f(Context context, String placementId, e size) {
        super(context);
    }

    // Loads a banner: there is none to load, so nothing is shown.
    public void a() {
    }
}
