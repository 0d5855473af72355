package com.facebook.ads;

// Stand-in for Facebook Audience Network's NativeAdListener: AdListener plus the end of the media download.
public interface NativeAdListener extends AdListener {

    void onMediaDownloaded(Ad ad);
}
