package com.facebook.ads;

// Stand-in for Facebook Audience Network's InterstitialAdListener: AdListener plus the full-screen ad's show and close.
public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
