/*
 * Stand-in for the analytics service, which cannot be had here (see README): it logs the page
 * views it is given and sends nothing.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {

    private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

    public static GoogleAnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void startNewSession(String accountId, int dispatchPeriod, Context context) {
    }

    public boolean setCustomVar(int index, String name, String value) {
        return true;
    }

    public void trackPageView(String page) {
        Log.d("Analytics", page);
    }

    public void stopSession() {
    }
}
