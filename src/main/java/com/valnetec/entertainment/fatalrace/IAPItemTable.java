/*
 * Builds a fixed in-memory table of thirteen purchasable items keyed by their id string, each row
 * a map from column name to string value. The constructor builds a fresh table for each instance,
 * and the static builder can also be called directly for a separate copy. LinkedHashMap keeps rows
 * and columns in insertion order, so iteration yields items 101 to 112 and then 115.
 * DesignTableHelper reads rows by id and checks them against column lists taken from the channel
 * config.
 */
package com.valnetec.entertainment.fatalrace;

import java.util.LinkedHashMap;
import java.util.Map;

public class IAPItemTable {
    /**
     * Returned as-is by getTable, so changes made by callers affect every later lookup through
     * this instance.
     */
    private Map<String, Map<String, String>> mTable;

    public IAPItemTable() {
        mTable = createIAPItemTable();
    }

    public Map<String, Map<String, String>> getTable() {
        return mTable;
    }

    /**
     * Every value, numeric ones included, is a string, so callers reading "rmb" or "cmgindex" must
     * convert it themselves.
     */
    public static Map<String, Map<String, String>> createIAPItemTable() {
        Map<String, Map<String, String>> table = new LinkedHashMap<>();

        {
            Map<String, String> item = new LinkedHashMap<>();


            // The "id" value matches the key passed to table.put at the end of the block, and
            // lookups go by that key.
            item.put("id", "101");
            item.put("desc", "5 Diamonds");
            // cmgindex is unique per row: items 101 to 112 use 1 to 12 in a different order, and
            // 115 uses 15.
            item.put("cmgindex", "5");
            item.put("cm_protype", "2");
            // "rmb" holds a whole-number string, from "1" here up to "100" for item 112.
            item.put("rmb", "1");
            // Stored as literal text, so a value like this is passed on exactly as written and not
            // parsed as a number here.
            item.put("豌豆荚MM计费代码", "3.00E+13");
            item.put("豌豆荚联通VAC代码", "1.50E+11");
            // Unlike the other code columns, this one differs between rows, although 103 and 112
            // share 5132577, and 104 and 115 share 5132578.
            item.put("电信_豌豆荚", "5132575");
            item.put("豌豆荚MM计费代码_4401", "3.00E+13");
            item.put("豌豆荚MM计费代码_5737", "3.00E+13");

            // Putting a duplicate key would replace the earlier row but keep its original position
            // in the order.
            table.put("101", item);
        }

        {
            Map<String, String> item = new LinkedHashMap<>();

            item.put("id", "102");
            item.put("desc", "50 Diamonds");
            item.put("cmgindex", "6");
            item.put("cm_protype", "2");
            item.put("rmb", "5");
            item.put("豌豆荚MM计费代码", "3.00E+13");
            item.put("豌豆荚联通VAC代码", "1.50E+11");
            item.put("电信_豌豆荚", "5132576");
            item.put("豌豆荚MM计费代码_4401", "3.00E+13");
            item.put("豌豆荚MM计费代码_5737", "3.00E+13");

            table.put("102", item);
        }

        {
            Map<String, String> item = new LinkedHashMap<>();

            item.put("id", "103");
            item.put("desc", "350 Diamonds");
            item.put("cmgindex", "7");
            item.put("cm_protype", "2");
            item.put("rmb", "30");
            item.put("豌豆荚MM计费代码", "3.00E+13");
            item.put("豌豆荚联通VAC代码", "1.50E+11");
            item.put("电信_豌豆荚", "5132577");
            item.put("豌豆荚MM计费代码_4401", "3.00E+13");
            item.put("豌豆荚MM计费代码_5737", "3.00E+13");

            table.put("103", item);
        }

        {
            Map<String, String> item = new LinkedHashMap<>();

            item.put("id", "104");
            item.put("desc", "10000 Goldcoin");
            item.put("cmgindex", "8");
            item.put("cm_protype", "2");
            item.put("rmb", "1");
            item.put("豌豆荚MM计费代码", "3.00E+13");
            item.put("豌豆荚联通VAC代码", "1.50E+11");
            item.put("电信_豌豆荚", "5132578");
            item.put("豌豆荚MM计费代码_4401", "3.00E+13");
            item.put("豌豆荚MM计费代码_5737", "3.00E+13");

            table.put("104", item);
        }

        {
            Map<String, String> item = new LinkedHashMap<>();

            item.put("id", "105");
            item.put("desc", "200000 Goldcoin");
            item.put("cmgindex", "9");
            item.put("cm_protype", "2");
            item.put("rmb", "10");
            item.put("豌豆荚MM计费代码", "3.00E+13");
            item.put("豌豆荚联通VAC代码", "1.50E+11");
            item.put("电信_豌豆荚", "5132579");
            item.put("豌豆荚MM计费代码_4401", "3.00E+13");
            item.put("豌豆荚MM计费代码_5737", "3.00E+13");

            table.put("105", item);
        }

        {
            Map<String, String> item = new LinkedHashMap<>();

            item.put("id", "106");
            item.put("desc", "500000 Goldcoin");
            item.put("cmgindex", "10");
            item.put("cm_protype", "2");
            item.put("rmb", "20");
            item.put("豌豆荚MM计费代码", "3.00E+13");
            item.put("豌豆荚联通VAC代码", "1.50E+11");
            item.put("电信_豌豆荚", "5132580");
            item.put("豌豆荚MM计费代码_4401", "3.00E+13");
            item.put("豌豆荚MM计费代码_5737", "3.00E+13");

            table.put("106", item);
        }

        {
            Map<String, String> item = new LinkedHashMap<>();

            item.put("id", "107");
            item.put("desc", "Instant Resurrect");
            item.put("cmgindex", "2");
            item.put("cm_protype", "2");
            item.put("rmb", "2");
            item.put("豌豆荚MM计费代码", "3.00E+13");
            item.put("豌豆荚联通VAC代码", "1.50E+11");
            item.put("电信_豌豆荚", "5132572");
            item.put("豌豆荚MM计费代码_4401", "3.00E+13");
            item.put("豌豆荚MM计费代码_5737", "3.00E+13");

            table.put("107", item);
        }

        {
            Map<String, String> item = new LinkedHashMap<>();

            item.put("id", "108");
            item.put("desc", "Newbie Giftpack");
            item.put("cmgindex", "1");
            // cm_protype is "2" in most rows and "1" only for items 108, 109 and 110.
            item.put("cm_protype", "1");
            item.put("rmb", "1");
            item.put("豌豆荚MM计费代码", "3.00E+13");
            item.put("豌豆荚联通VAC代码", "1.50E+11");
            item.put("电信_豌豆荚", "5132571");
            item.put("豌豆荚MM计费代码_4401", "3.00E+13");
            item.put("豌豆荚MM计费代码_5737", "3.00E+13");

            table.put("108", item);
        }

        {
            Map<String, String> item = new LinkedHashMap<>();

            item.put("id", "109");
            item.put("desc", "Deform Chevro");
            item.put("cmgindex", "3");
            item.put("cm_protype", "1");
            item.put("rmb", "30");
            item.put("豌豆荚MM计费代码", "3.00E+13");
            item.put("豌豆荚联通VAC代码", "1.50E+11");
            item.put("电信_豌豆荚", "5132573");
            item.put("豌豆荚MM计费代码_4401", "3.00E+13");
            item.put("豌豆荚MM计费代码_5737", "3.00E+13");

            table.put("109", item);
        }

        {
            Map<String, String> item = new LinkedHashMap<>();

            item.put("id", "110");
            item.put("desc", "Deform Optoprime");
            item.put("cmgindex", "4");
            item.put("cm_protype", "1");
            item.put("rmb", "30");
            item.put("豌豆荚MM计费代码", "3.00E+13");
            item.put("豌豆荚联通VAC代码", "1.50E+11");
            item.put("电信_豌豆荚", "5132574");
            item.put("豌豆荚MM计费代码_4401", "3.00E+13");
            item.put("豌豆荚MM计费代码_5737", "3.00E+13");

            table.put("110", item);
        }

        {
            Map<String, String> item = new LinkedHashMap<>();

            item.put("id", "111");
            item.put("desc", "5 Tires");
            item.put("cmgindex", "11");
            item.put("cm_protype", "2");
            item.put("rmb", "2");
            item.put("豌豆荚MM计费代码", "3.00E+13");
            item.put("豌豆荚联通VAC代码", "1.50E+11");
            item.put("电信_豌豆荚", "5132581");
            item.put("豌豆荚MM计费代码_4401", "3.00E+13");
            item.put("豌豆荚MM计费代码_5737", "3.00E+13");

            table.put("111", item);
        }

        {
            Map<String, String> item = new LinkedHashMap<>();

            item.put("id", "112");
            item.put("desc", "1200 Diamonds");
            item.put("cmgindex", "12");
            item.put("cm_protype", "2");
            item.put("rmb", "100");
            item.put("豌豆荚MM计费代码", "3.00E+13");
            item.put("豌豆荚联通VAC代码", "1.50E+11");
            item.put("电信_豌豆荚", "5132577");
            item.put("豌豆荚MM计费代码_4401", "3.00E+13");
            item.put("豌豆荚MM计费代码_5737", "3.00E+13");

            table.put("112", item);
        }

        {
            Map<String, String> item = new LinkedHashMap<>();

            // No rows exist for 113 and 114, so getIAPItem returns null for them, and iteration
            // goes straight from 112 to 115.
            item.put("id", "115");
            item.put("desc", "1000000 Goldcoin");
            item.put("cmgindex", "15");
            item.put("cm_protype", "2");
            item.put("rmb", "40");
            item.put("豌豆荚MM计费代码", "3.00E+13");
            item.put("豌豆荚联通VAC代码", "1.50E+11");
            item.put("电信_豌豆荚", "5132578");
            item.put("豌豆荚MM计费代码_4401", "3.00E+13");
            item.put("豌豆荚MM计费代码_5737", "3.00E+13");

            table.put("115", item);
        }

        // Returned without wrapping, so the table stays mutable.
        return table;

    }
}
