package com.braravik.android;

public class AndroidBasePurchase {
	public static String TAG = "ege_android_app";

	/**
	 * Result codes passed to OnPurchaseResult; the native side must use the same numbers.
	 */
	public static final int RESULT_SUCCEEDED = 0;
	public static final int RESULT_FAILED = 1;
	public static final int RESULT_CANCELED = 2;	
	public static final int RESULT_INVALID_PARAM = 3;
	public static final int RESULT_INVALID_SIMCARD = 4;
	public static final int RESULT_NO_SIMCARD = 5;

	/**
	 * Native purchase handle stored by bind().
	 */
	protected int mNativePurchaseObj;

	public void bind(int object) {
		mNativePurchaseObj = object;
	}

	/**
	 * Starts the purchase of paramID; a subclass with a store implements it and reports through
	 * OnPurchaseResult.
	 */
	public void purchase(String paramID, String orderId, String price, String payload) {
	}

	public native static void OnPurchaseResult(int result, String note, String item, int price);
}
