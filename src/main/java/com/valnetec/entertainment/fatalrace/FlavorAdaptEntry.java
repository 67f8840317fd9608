package com.valnetec.entertainment.fatalrace;

@SuppressWarnings("unused") // may be called by adaptEntryHelper
public class FlavorAdaptEntry {
    /**
     * Ignores every event and parameter, so this flavor adds no behavior.
     */
    public static void onEvent(AdaptData.Event event, AdaptData adaptData, Object ...param) {
        // no flavor-specific handling
    }
}
