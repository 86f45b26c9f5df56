package com.google.android.gms.ads;

/**
 * Stand-in for an ad request of the mobile ads service (not rebuilt): it carries nothing.
 */
public class AdRequest {

    public static class Builder {

        /** Builds the request. */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
