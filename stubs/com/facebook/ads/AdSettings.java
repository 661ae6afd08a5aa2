// Stand-in for the ad network SDK (Facebook Audience Network): an ad service that cannot be had
// here. This is its settings class.
package com.facebook.ads;

import java.util.ArrayList;
import java.util.List;

public class AdSettings {
    private static final List<String> testDevices = new ArrayList<>();

    // Registers a test device id.
    public static void addTestDevice(String deviceId) {
        testDevices.add(deviceId);
    }
}
