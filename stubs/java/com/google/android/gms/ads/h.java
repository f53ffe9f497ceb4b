// Stand-in for Play services' MobileAds (shrunk name h).
package com.google.android.gms.ads;

import android.content.Context;

public class h {

    // initialize
    public static void a(Context context, String appId) {
    }
}
