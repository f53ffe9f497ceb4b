// Stand-in for Play services' InterstitialAd (shrunk name g): no ad is ever served here, so it is
// never loaded, never shows and never closes.
package com.google.android.gms.ads;

import android.content.Context;

public class g {

    public g(Context context) {
    }

    // setAdUnitId
    public void a(String adUnitId) {
    }

    // setAdListener: never called back, as no ad ever shows
    public void a(a_2 listener) {
    }

    // loadAd: gets no fill
    public void a(c request) {
    }

    // isLoaded
    public boolean a() {
        return false;
    }

    // show: nothing is loaded to show
    public void b() {
    }
}
