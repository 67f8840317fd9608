package com.jalvatia.hailstone;

/**
 * Result of HSInstance.redeemWithCode. Failure codes: 1 code used, 2 code invalid, 3 sign error,
 * 4 data format error, -1 any other answer of the service.
 */
public interface HSRedeemListener {
	void RedeemSuccess(int amount);

	void RedeemFailed(int code, String info);
}
