package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

// Stand-in for Facebook Audience Network's NativeAdView: renders a native ad as an empty view of
// the template's height (an ad never loads here).
public class NativeAdView {

    public enum Type {
        HEIGHT_300(300);

        private final int height;

        Type(int height) {
            this.height = height;
        }

        public int getHeight() {
            return height;
        }
    }

    public static View render(Context context, NativeAd nativeAd, Type type) {
        RelativeLayout view = new RelativeLayout(context);
        view.setMinimumHeight(Math.round(type.getHeight() * context.getResources().getDisplayMetrics().density));
        return view;
    }
}
