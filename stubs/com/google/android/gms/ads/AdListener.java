package com.google.android.gms.ads;

/**
 * Stand-in for the mobile ads service's listener (not rebuilt).
 */
public abstract class AdListener {

    /** Called when a shown ad is closed; the stand-in never shows one. */
    public void onAdClosed() {
    }
}
