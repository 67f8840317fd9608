/*
 * init ignores its arguments, and purchase reports RESULT_FAILED to native code at once.
 */
package com.braravik.android;

public class AndroidPurchase extends AndroidBasePurchase {
	
	public void init(String p1, String p2, String p3, String p4) {
		
	}

	@Override
	public void purchase(String paramID, String orderId, String price, String payload) {
		OnPurchaseResult(RESULT_FAILED, "", "UNKNOWN-UNIMPL", mNativePurchaseObj);
	}
}
