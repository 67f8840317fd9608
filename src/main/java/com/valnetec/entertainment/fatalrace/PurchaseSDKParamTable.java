/*
 * Builds a fixed, in-memory table of purchase SDK parameters. Each row is a map of column names to
 * values, and rows are keyed by name. Each instance builds its own table when constructed and
 * exposes it through getTable.
 */
package com.valnetec.entertainment.fatalrace;

import java.util.LinkedHashMap;
import java.util.Map;

public class PurchaseSDKParamTable {
	public Map<String, Map<String, String>> getTable() {
		return mTable;
	}

	/**
	 * getTable returns this same map instead of a copy, so changes a caller makes are seen by all
	 * later callers of this instance.
	 */
	private Map<String, Map<String, String>> mTable = createPurchaseSDKParamTable();

	// Rows are keyed by sdk_info_name; each row holds that SDK's parameters.
	public static Map<String, Map<String, String>> createPurchaseSDKParamTable() {
		// LinkedHashMap keeps insertion order, so iterating rows or columns follows the order of
		// the put calls below.
		Map<String, Map<String, String>> table = new LinkedHashMap<String, Map<String, String>>(); // key

		Map<String, String> mm5737 = new LinkedHashMap<String, String>(); // value
																			// (column)
		mm5737.put("sdk_info_name", "豌豆荚_MM_5737");
		mm5737.put("data1", "MM_APP_ID_PLACEHOLDER_1");
		mm5737.put("data2", "MM_APP_KEY_PLACEHOLDER_1");
		// The row key equals the row's sdk_info_name value. Keep the two in step when adding rows.
		table.put("豌豆荚_MM_5737", mm5737);

		Map<String, String> mm4401 = new LinkedHashMap<String, String>(); // value
																			// (column)
		mm4401.put("sdk_info_name", "豌豆荚_MM_4401");
		mm4401.put("data1", "MM_APP_ID_PLACEHOLDER_2");
		mm4401.put("data2", "MM_APP_KEY_PLACEHOLDER_2");
		table.put("豌豆荚_MM_4401", mm4401);

		Map<String, String> chinaUnicom = new LinkedHashMap<String, String>(); // value
																				// (column)
		chinaUnicom.put("sdk_info_name", "联通渠道SDK_豌豆荚_参数");
		chinaUnicom.put("data1", "UNICOM_APP_ID_PLACEHOLDER");
		chinaUnicom.put("data2", "UNICOM_CP_CODE_PLACEHOLDER");
		// Only this row has a data3 column, so rows do not share a fixed set of columns.
		chinaUnicom.put("data3", "UNICOM_CP_ID_PLACEHOLDER");
		table.put("联通渠道SDK_豌豆荚_参数", chinaUnicom);
		return table;
	}
}
