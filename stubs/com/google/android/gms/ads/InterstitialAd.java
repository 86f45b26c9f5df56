package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for a full-screen ad of the mobile ads service, which is not rebuilt here: a request
 * never loads an ad, so a() stays false and nothing is ever shown.
 */
public class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
    }

    /** Whether an ad has loaded: never, here. */
    public boolean a() {
        return false;
    }

    /** Shows the loaded ad: there is none, here. */
    public void b() {
    }
}
