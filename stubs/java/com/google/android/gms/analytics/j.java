// Stand-in for Play services' analytics Tracker (shrunk name j): a hit is only logged.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class j {
    private String screenName;

    // setScreenName
    public void f(String screenName) {
        this.screenName = screenName;
    }

    // send
    public void a(Map<String, String> hit) {
        Log.i("Tracker", hit.get("type") + ": " + screenName);
    }
}
