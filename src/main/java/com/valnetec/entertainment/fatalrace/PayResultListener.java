package com.valnetec.entertainment.fatalrace;

/**
 * Receives a payment's result code: ClientJNI.RESULT_SUCCEEDED, RESULT_FAILED or RESULT_CANCELED.
 */
public interface PayResultListener {
	void onPayResult(int ret);
}
