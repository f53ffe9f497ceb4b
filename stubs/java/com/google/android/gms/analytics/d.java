// Stand-in for Play services' GoogleAnalytics (shrunk name d): nothing is sent anywhere.
package com.google.android.gms.analytics;

import android.content.Context;

public class d {

    // getInstance
    public static d a(Context context) {
        return new d();
    }

    // newTracker
    public j a(int configResId) {
        return new j();
    }
}
