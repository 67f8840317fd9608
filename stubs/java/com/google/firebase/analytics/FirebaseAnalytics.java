/*
 * Stand-in for Firebase Analytics, which is not served: one instance per application, keeping the
 * user properties it is given. Nothing is sent.
 */
package com.google.firebase.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseAnalytics {
    private static final Map<Context, FirebaseAnalytics> sInstances = new HashMap<>();

    private final Map<String, String> mUserProperties = new HashMap<>();

    private FirebaseAnalytics() {}

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        Context app = context.getApplicationContext();
        FirebaseAnalytics instance = sInstances.get(app);
        if (instance == null) {
            instance = new FirebaseAnalytics();
            sInstances.put(app, instance);
        }
        return instance;
    }

    public synchronized void setUserProperty(String name, String value) {
        mUserProperties.put(name, value);
    }

    public synchronized Map<String, String> getUserProperties() {
        return new HashMap<>(mUserProperties);
    }
}
