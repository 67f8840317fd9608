/*
 * Stand-in for the Flurry analytics SDK's FlurryAgent: the served versions lack these calls. It
 * sends nothing; it keeps the session, settings, events, errors and user fields it is given, so
 * they can be read back.
 */
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {
    public static Context sessionContext;
    public static String apiKey;
    public static boolean logEnabled;
    public static boolean logEvents;
    public static int logLevel;
    public static final List<String> events = new ArrayList<>();
    public static final List<String> errors = new ArrayList<>();
    public static String userId;
    public static int age;
    public static byte gender;

    private FlurryAgent() {}

    /**
     * Only stores the context and key, unlike the Flurry SDK, which starts a session that it
     * reports to Flurry.
     */
    public static synchronized void onStartSession(Context context, String key) {
        sessionContext = context;
        apiKey = key;
    }

    public static synchronized void onEndSession(Context context) {
        if (sessionContext == context) {
            sessionContext = null;
        }
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setLogEvents(boolean enabled) {
        logEvents = enabled;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static synchronized void logEvent(String event, Map<String, String> parameters) {
        events.add(parameters == null ? event : event + parameters);
    }

    public static synchronized void onError(String errorId, String message, String errorClass) {
        errors.add(errorId + ": " + message + " (" + errorClass + ")");
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void setAge(int value) {
        age = value;
    }

    public static void setGender(byte value) {
        gender = value;
    }
}
