// Stand-in for Play services' analytics ScreenViewBuilder (shrunk name g).
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class g {

    // build
    public Map<String, String> a() {
        Map<String, String> hit = new HashMap<>();
        hit.put("type", "screenview");
        return hit;
    }
}
