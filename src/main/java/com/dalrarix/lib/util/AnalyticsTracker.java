/*
 * Writes the library's analytics events and exceptions to the Android log under one tag, through
 * one shared instance.
 */
package com.dalrarix.lib.util;

import android.content.Context;
import android.util.Log;

/**
 * The rate library's analytics sink: events and exceptions go to the Android log.
 */
public class AnalyticsTracker {

    private static final String TAG = "RateAnalytics";
    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    public static AnalyticsTracker getInstance() {
        return INSTANCE;
    }

    /**
     * The fields are joined with " / " and the value part is left off when value is null, so
     * ("rate", "show", "home", 3L) logs "rate / show / home / 3" and a null label prints as
     * "null".
     */
    public void sendEvent(Context context, String category, String action, String label, Long value) {
        Log.i(TAG, category + " / " + action + " / " + label + (value != null ? " / " + value : ""));
    }

    public void sendException(Context context, String where, Throwable throwable, boolean fatal) {
        Log.e(TAG, where + (fatal ? " (fatal)" : ""), throwable);
    }
}
