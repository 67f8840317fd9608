/*
 * Static lookups over the design tables. A channel's config row maps keys to values, and those
 * values either name a row in the purchase SDK parameter table or list IAP item column names
 * separated by '|'. iapItemHasKey combines both by checking that an IAP item holds every column
 * the channel config lists. Every lookup assumes the channel or id exists, because the returned
 * row map is used without a null check.
 */
package com.valnetec.entertainment.fatalrace;

import android.util.Log;

import java.util.Map;

public class DesignTableHelper {
    public static Map<String, String> getChannelConfig(ChannelConfigTable channelConfigTable, String channel) {
        return channelConfigTable.getTable().get(channel);
    }

    /**
     * Two-step lookup: the channel row's value under key becomes the row key in the purchase SDK
     * parameter table.
     */
    public static Map<String, String> getChannelSDKParam(ChannelConfigTable channelConfigTable,
                                                         PurchaseSDKParamTable purchaseSDKParamTable,
                                                         String channel,
                                                         String key) {
        String value = getChannelConfig(channelConfigTable, channel).get(key);
        return purchaseSDKParamTable.getTable().get(value);
    }

    public static String getIAPItemColumnName(ChannelConfigTable channelConfigTable,
                                              String channel,
                                              String key) {
        return getChannelConfig(channelConfigTable, channel).get(key);
    }

    /**
     * split takes a regular expression, so the pipe is escaped; a value such as "a|b" splits into
     * "a" and "b".
     */
    private static final String Delimiter = "\\|";

    public static String[] getIAPItemColumns(ChannelConfigTable channelConfigTable,
                                             String channel,
                                             String key) {
        String value = getIAPItemColumnName(channelConfigTable, channel, key);
        return value.split(DesignTableHelper.Delimiter);
    }

    public static Map<String, String> getIAPItem(IAPItemTable iapItemTable, String id) {
        return iapItemTable.getTable().get(id);
    }


    /**
     * Returns false at the first listed column the item lacks. For columns "rmb|desc" and item 101
     * both keys exist, so the result is true.
     */
    public static boolean iapItemHasKey(ChannelConfigTable channelConfigTable,
                                        IAPItemTable iapItemTable,
                                        String channelName,
                                        String id,
                                        String iapItemColumnNamesKey) {
        Map<String, String> iapItem = getIAPItem(iapItemTable, id);
        String iapItemColumnNames = getIAPItemColumnName(channelConfigTable, channelName, iapItemColumnNamesKey);
        String[] iapItemColumns = iapItemColumnNames.split(DesignTableHelper.Delimiter);
        for (String iapItemColumn : iapItemColumns) {
            if (!iapItem.containsKey(iapItemColumn)) return false;
        }
        return true;
    }

    public static boolean channelConfigHasKey(ChannelConfigTable channelConfigTable,
                                              String channelName,
                                              String key) {
        Map<String, String> table = getChannelConfig(channelConfigTable, channelName);
        return table.containsKey(key);
    }

    // ------ log related stuff -------

    public static void log(String tag, String format, Object... args) {
        // The flag is checked before formatting, so with logging off no string is built and
        // nothing is written.
        if (DesignTableHelper.enableLog) {
            Log.d(tag, String.format(format, args));
        }
    }

    private static boolean enableLog = false;
}
