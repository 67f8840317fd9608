package com.jalvatia.hailstone;

/**
 * Result of HSInstance.userFeedback. Codes: 0 sent, 1 too soon after the last one, 2 message
 * length out of range, -1 the service could not be reached or refused it.
 */
public interface HSFeedbackListener {
	void FeedbackResult(int code, String info);
}
