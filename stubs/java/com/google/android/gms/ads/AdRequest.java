package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Google Mobile Ads' AdRequest: one request with its test devices.
public class AdRequest {

    /**
     * The only answer of the stand-in: the request went through but no ad came back.
     */
    public static final int ERROR_CODE_NO_FILL = 3;

    private final List<String> testDevices;

    private AdRequest(Builder builder) {
        testDevices = new ArrayList<>(builder.testDevices);
    }

    public static class Builder {

        private final List<String> testDevices = new ArrayList<>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
