// Stand-in for Play services' InterstitialAd: no ad is ever served here, so it is never loaded,
// never shows and never closes.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    // Never called back, as no ad ever shows
    public void setAdListener(AdListener listener) {
    }

    // Gets no fill
    public void loadAd(AdRequest request) {
    }

    /**
     * This is always false, unlike Play services, where it turns true once an ad loads.
     */
    public boolean isLoaded() {
        return false;
    }

    // Nothing is loaded to show
    public void show() {
    }
}
