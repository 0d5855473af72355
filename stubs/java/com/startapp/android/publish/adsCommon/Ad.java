package com.startapp.android.publish.adsCommon;

import android.content.Context;

// Stand-in for StartApp's Ad: the base of the network's ads, passed back to their listeners.
public abstract class Ad {

    protected final Context context;

    public Ad(Context context) {
        this.context = context;
    }
}
