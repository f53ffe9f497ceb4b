package com.torlarex.joycemeyerministries;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.d;
import com.google.android.gms.analytics.j;

public class AnalyticsApplication extends Application {
    private static j tracker;

    private static d analytics;

    synchronized public j getTracker() {
        if (tracker == null) {
            tracker = analytics.a(R.xml.global_tracker);
        }
        return tracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        analytics = d.a(this);
    }
}
