package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase Analytics, which no reachable registry serves. It keeps every event and user
 * property it is given, in order, and writes each to the Android log; nothing is sent anywhere.
 */
public class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    /** Every event and user property received, as "event NAME {params}" or "property NAME=VALUE". */
    public final List<String> recorded = new ArrayList<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public synchronized void logEvent(String name, Bundle params) {
        String entry = "event " + name + " " + (params == null ? "{}" : params.toString());
        recorded.add(entry);
        Log.i(TAG, entry);
    }

    public synchronized void setUserProperty(String name, String value) {
        String entry = "property " + name + "=" + value;
        recorded.add(entry);
        Log.i(TAG, entry);
    }
}
