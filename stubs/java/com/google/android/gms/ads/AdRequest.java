// Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad service that needs Google Play
// services and Google's ad servers: a request for an ad, which here carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
