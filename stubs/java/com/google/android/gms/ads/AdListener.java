package com.google.android.gms.ads;

// Stand-in for Google Mobile Ads' AdListener: the callbacks of one ad; callers override those they need.
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
