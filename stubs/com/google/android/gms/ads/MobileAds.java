package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the mobile ads service, which is not rebuilt here: no ad is ever served.
 */
public class MobileAds {

    /** Initialises the service for the application id; the stand-in has nothing to set up. */
    public static void initialize(Context context, String applicationId) {
    }
}
