package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

// Stand-in for Google Mobile Ads' NativeExpressAdView: an empty BaseAdView that never gets an ad.
public class NativeExpressAdView extends BaseAdView {

    public NativeExpressAdView(Context context) {
        super(context);
    }

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
