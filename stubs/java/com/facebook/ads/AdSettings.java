package com.facebook.ads;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Facebook Audience Network's AdSettings: the test devices registered by the app.
public class AdSettings {

    private static final List<String> testDevices = new ArrayList<>();

    public static void addTestDevice(String deviceIdHash) {
        if (!testDevices.contains(deviceIdHash)) {
            testDevices.add(deviceIdHash);
        }
    }
}
