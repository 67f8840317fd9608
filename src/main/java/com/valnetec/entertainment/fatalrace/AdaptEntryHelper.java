/*
 * Broadcasts an event to a fixed list of classes by reflection: each name that can be loaded and
 * that declares onEvent(Event, AdaptData, Object[]) has that method called statically, in list
 * order. Classes that are absent are skipped silently, so a build that lacks some of them still
 * dispatches to the rest.
 */
package com.valnetec.entertainment.fatalrace;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

public class AdaptEntryHelper {
    /**
     * The order of this list is the dispatch order.
     */
    private static ArrayList<String> ClassNames = new ArrayList<String>(Arrays.asList(
            "com.valnetec.entertainment.fatalrace.MainAdaptEntry",
            "com.valnetec.entertainment.fatalrace.Purchase",
            "com.valnetec.entertainment.fatalrace.PushAdaptEntry",
            "com.valnetec.entertainment.fatalrace.CCPlayAdaptEntry",
            "com.valnetec.entertainment.fatalrace.FlavorAdaptEntry",
            "com.valnetec.entertainment.fatalrace.AdaptEntry",
            "com.valnetec.entertainment.fatalrace.MobilePayMethodAdaptEntry"
    ));
    private static final String EntryMethodName = "onEvent";

    /**
     * The first handler that throws stops the loop, and later classes never see the event. The
     * method is looked up again on every call; nothing is cached.
     */
    public static void invokeAdaptEntryMethod(AdaptData.Event event, AdaptData data, Object... other) throws Exception {
        for (String className : ClassNames) {
            Method entryMethod = getClassEntryMethod(className);
            if (entryMethod != null) {
                // data.logTag is read only once a handler has been found, so a null data fails at
                // this point with a NullPointerException.
                Log.d(data.logTag, "found: " + className);
                try {
                    // The null receiver means onEvent must be static; other is passed as a single
                    // Object[] argument matching the third parameter.
                    entryMethod.invoke(null, event, data, other);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                }
            }
        }
    }

    public static boolean hasClass(String className) {
        try {
            // Class.forName also initializes the class, running its static initializers.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private static Method getClassEntryMethod(String className) {
        Class<?> objClass;
        try {
            objClass = Class.forName(className);
            // getDeclaredMethod matches only a method declared in that class itself with exactly
            // these parameter types; any failure, whether the class or the method is missing,
            // yields null.
            return objClass.getDeclaredMethod(
                    EntryMethodName, AdaptData.Event.class, AdaptData.class, Object[].class);
        } catch (Exception e) {
            return null;
        }
    }
}
