package com.startapp.android.publish.adsCommon;

import android.content.Context;

// Stand-in for StartApp's StartAppSDK: keeps the app id and the return-ads choice given at start.
public class StartAppSDK {

    private static String appId;
    private static boolean returnAdsEnabled;

    public static void init(Context context, String appId, boolean returnAdsEnabled) {
        StartAppSDK.appId = appId;
        StartAppSDK.returnAdsEnabled = returnAdsEnabled;
    }
}
