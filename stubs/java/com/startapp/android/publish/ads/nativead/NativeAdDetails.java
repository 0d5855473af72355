package com.startapp.android.publish.ads.nativead;

import android.content.Context;
import android.graphics.Bitmap;

// Stand-in for StartApp's NativeAdDetails: one received native ad. No ad is ever received here, so
// only its shape is given.
public interface NativeAdDetails {

    Bitmap getImageBitmap();

    String getTitle();

    String getDescription();

    float getRating();

    String getInstalls();

    void sendImpression(Context context);

    void sendClick(Context context);
}
