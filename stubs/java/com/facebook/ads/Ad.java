package com.facebook.ads;

// Stand-in for Facebook Audience Network's Ad: what every ad of the network is, passed back to its listeners.
public interface Ad {

    void loadAd();
}
