// Stand-in for the Google Mobile Ads SDK's AdRequest: an empty request value, since the real SDK
// needs Google Play services and the network to serve ads.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    /**
     * A builder with no setters, unlike the SDK's.
     */
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
