package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Facebook Audience Network's NativeAd: every load answers "no fill" through onError,
// posted to the main looper. Its texts are those of an ad that never loaded: null.
public class NativeAd implements Ad {

    private final Context context;
    private final String placementId;
    private NativeAdListener adListener;
    private final List<View> registeredViews = new ArrayList<>();

    public NativeAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    // The listener is read when the answer runs; a load without a listener goes unanswered.
    @Override
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onError(NativeAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public boolean hasCallToAction() {
        return getAdCallToAction() != null;
    }

    public String getSponsoredTranslation() {
        return null;
    }

    /**
     * Keeps the views that take the ad's clicks until unregisterView.
     */
    public void registerViewForInteraction(View adView, MediaView mediaView, AdIconView adIconView,
                                           List<View> clickableViews) {
        registeredViews.addAll(clickableViews);
    }

    public void unregisterView() {
        registeredViews.clear();
    }

    /**
     * Lets go of the listener and the registered views; a load that was posted before goes
     * unanswered.
     */
    public void destroy() {
        adListener = null;
        registeredViews.clear();
    }
}
