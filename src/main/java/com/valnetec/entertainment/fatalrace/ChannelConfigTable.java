/*
 * Builds a lookup of per-channel settings: each channel is a map from setting name to string
 * value, and the outer map is keyed by that channel's own code entry. All values are plain
 * strings, including flags written as "TRUE"/"FALSE" and pipe-separated lists, so callers must
 * parse them. Every instance builds its own table when it is constructed.
 */
package com.valnetec.entertainment.fatalrace;

import java.util.LinkedHashMap;
import java.util.Map;

public class ChannelConfigTable {

    /**
     * Filled by the field initializer, so the table exists before any constructor body runs.
     */
    private Map<String, Map<String, String>> mTable = createChannelConfigTable();

    /**
     * Returns the live map, so changes a caller makes affect this instance's table.
     */
    public Map<String, Map<String, String>> getTable() {
        return mTable;
    }

    /**
     * LinkedHashMap keeps channels and their settings in insertion order. Channels do not all
     * carry the same settings, because some blocks leave keys out, so get on an absent key returns
     * null.
     */
    public static Map<String, Map<String, String>> createChannelConfigTable() {
        Map<String, Map<String, String>> aTable = new LinkedHashMap<String, Map<String, String>>();
        {

            Map<String, String> aChannel = new LinkedHashMap<String, String>();
            aChannel.put("渠道名称", "豌豆荚");
            aChannel.put("渠道代码", "001147");
            aChannel.put("移动基地支付方式", "cm_protype|cmgindex");
            aChannel.put("联通支付方式", "desc|rmb|豌豆荚联通VAC代码");
            aChannel.put("电信支付方式", "电信_豌豆荚|desc");
            aChannel.put("大额计费", "FALSE");
            aChannel.put("MMsdk初始化参数", "豌豆荚_MM_4401");
            aChannel.put("联通sdk初始化参数", "联通渠道SDK_豌豆荚_参数");
            aChannel.put("闪屏资源", "ui_logo");
            aChannel.put("是否开启apk更新", "TRUE");
            // The outer key is read back from the channel map itself, so the code entry and the
            // key it is stored under cannot diverge.
            aTable.put(aChannel.get("渠道代码"), aChannel);
        }
        {

            Map<String, String> aChannel = new LinkedHashMap<String, String>();
            aChannel.put("渠道名称", "豌豆荚");
            aChannel.put("渠道代码", "001152");
            aChannel.put("移动基地支付方式", "cm_protype|cmgindex");
            aChannel.put("联通支付方式", "desc|rmb|豌豆荚联通VAC代码");
            aChannel.put("电信支付方式", "电信_豌豆荚|desc");
            aChannel.put("大额计费", "FALSE");
            aChannel.put("MMsdk初始化参数", "豌豆荚_MM_4401");
            aChannel.put("联通sdk初始化参数", "联通渠道SDK_豌豆荚_参数");
            aChannel.put("闪屏资源", "ui_logo");
            aChannel.put("是否开启apk更新", "TRUE");
            // This channel (001152) carries the same settings as 001147, apart from its code.
            aTable.put(aChannel.get("渠道代码"), aChannel);
        }

        {

            Map<String, String> aChannel = new LinkedHashMap<String, String>();
            aChannel.put("渠道名称", "MM");
            aChannel.put("渠道代码", "001194");
            aChannel.put("大额计费", "FALSE");
            aChannel.put("MMsdk初始化参数", "豌豆荚_MM_4401");
            aChannel.put("闪屏资源", "ui_logo_mm");
            aChannel.put("是否开启apk更新", "FALSE");
            aTable.put(aChannel.get("渠道代码"), aChannel);
        }

        {

            Map<String, String> aChannel = new LinkedHashMap<String, String>();
            aChannel.put("渠道名称", "gameview");
            aChannel.put("渠道代码", "000200");
            aChannel.put("大额计费", "FALSE");
            aChannel.put("MMsdk初始化参数", "豌豆荚_MM_4401");
            aChannel.put("闪屏资源", "ui_logo");
            aChannel.put("是否开启apk更新", "FALSE");
            // Code 000200 is used here and again in the last block; a put on the repeated key
            // replaces this channel's map, and in a LinkedHashMap the entry keeps its original
            // position, fourth in order.
            aTable.put(aChannel.get("渠道代码"), aChannel);
        }

        {
            Map<String, String> aChannel = new LinkedHashMap<String, String>();
            aChannel.put("渠道名称", "基地");
            aChannel.put("渠道代码", "111339");
            aChannel.put("移动基地支付方式", "cm_protype|cmgindex");
            aChannel.put("大额计费", "FALSE");
            aChannel.put("闪屏资源", "ui_logo");
            aChannel.put("是否开启apk更新", "FALSE");
            aTable.put(aChannel.get("渠道代码"), aChannel);
        }

        {
            Map<String, String> aChannel = new LinkedHashMap<String, String>();
            aChannel.put("渠道名称", "en_clothes");
            aChannel.put("渠道代码", "000200");
            aChannel.put("大额计费", "FALSE");
            aChannel.put("MMsdk初始化参数", "豌豆荚_MM_4401");
            aChannel.put("闪屏资源", "ui_logo");
            aChannel.put("是否开启apk更新", "FALSE");
            // This put replaces the map already stored under 000200, so lookups of 000200 return
            // these settings.
            aTable.put(aChannel.get("渠道代码"), aChannel);
        }

        // The result holds five entries rather than six because two channels share the code
        // 000200.
        return aTable;
    }
}
