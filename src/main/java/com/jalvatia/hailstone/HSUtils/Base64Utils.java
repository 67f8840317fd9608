package com.jalvatia.hailstone.HSUtils;

import android.util.Base64;

public class Base64Utils {

	/**
	 * Base64 on one line, so the text can stand as one field of a comma separated record.
	 */
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
