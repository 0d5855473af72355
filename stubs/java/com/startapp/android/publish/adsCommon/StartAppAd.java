package com.startapp.android.publish.adsCommon;

import android.content.Context;

// Stand-in for StartApp's StartAppAd: the activity's full-screen ad, which never loads here, so the
// lifecycle hooks have no return ad to show.
public class StartAppAd extends Ad {

    public StartAppAd(Context context) {
        super(context);
    }

    public void onResume() { }

    public void onPause() { }
}
