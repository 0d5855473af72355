package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

// Stand-in for StartApp's Banner: an empty banner view that loads when made and answers
// onFailedToReceiveAd(this), posted to the main looper.
public class Banner extends RelativeLayout {

    private BannerListener bannerListener;

    public Banner(Context context) {
        this(context, (BannerListener) null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAd();
    }

    public Banner(Context context, BannerListener bannerListener) {
        super(context);
        this.bannerListener = bannerListener;
        loadAd();
    }

    private void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Every load here fails: onReceiveAd and onClick never fire, though the network's
                // banner calls them for an ad and a tap.
                if (bannerListener != null) {
                    bannerListener.onFailedToReceiveAd(Banner.this);
                }
            }
        });
    }
}
