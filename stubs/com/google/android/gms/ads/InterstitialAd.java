package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for a full-screen ad of the mobile ads service, which is not rebuilt here: a request
 * never loads an ad, so isLoaded() stays false and nothing is ever shown.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** The listener is never called: no ad is ever shown to close. */
    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest request) {
    }

    /** Whether an ad has loaded: never, here. */
    public boolean isLoaded() {
        return false;
    }

    /** Shows the loaded ad: there is none, here. */
    public void show() {
    }
}
