package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

// Stand-in for Google Mobile Ads' AdView: an empty BaseAdView that never gets an ad.
public class AdView extends BaseAdView {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
