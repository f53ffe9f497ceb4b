/*
 * Creates the GoogleAnalytics instance when the process starts and lazily builds one tracker from
 * the XML config, held statically so every caller shares it.
 */
package com.torlarex.joycemeyerministries;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsApplication extends Application {
    private static Tracker tracker;

    private static GoogleAnalytics analytics;

    /**
     * analytics must already be set by onCreate. Because the method is synchronized, two first
     * calls cannot build two trackers.
     */
    synchronized public Tracker getTracker() {
        if (tracker == null) {
            tracker = analytics.newTracker(R.xml.global_tracker);
        }
        return tracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        analytics = GoogleAnalytics.getInstance(this);
    }
}
