// Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad service that needs Google Play
// services and Google's ad servers: there is no ad service here, so no ad ever loads, isLoaded()
// stays false and show() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private static final String TAG = "InterstitialAd";

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        Log.d(TAG, "no ad service here; no ad loaded");
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        Log.d(TAG, "no ad loaded; nothing shown");
    }
}
