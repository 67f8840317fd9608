/*
 * Checks a feedback message and sends it to a remote endpoint, one submission at a time, reporting
 * each outcome through a listener. feedback stores the listener and runs checkStatus, which
 * refuses while a send is running, within three minutes of the last successful send, or when the
 * message length is outside 6 to 250 characters. feedbackToServer builds a comma-joined record of
 * app and device fields and posts it compressed on a worker thread. The static fields isSending,
 * mCurListener and submitTime are shared by all callers.
 */
package com.jalvatia.hailstone.HSFeedback;

import android.os.Build;

import com.jalvatia.hailstone.HSFeedbackListener;
import com.jalvatia.hailstone.HSInstance;
import com.jalvatia.hailstone.HSUtils.Base64Utils;
import com.jalvatia.hailstone.HSUtils.HTTPMethod;
import com.jalvatia.hailstone.HSUtils.Utils;

import org.json.JSONObject;

public class HSFeedback {

	private static final String LOG_TAG = "HSFeedback";
	//minimum interval between two submissions, in milliseconds
	private static final int LIMIT_TIME = 3*(60*1000);
	/**
	 * The bounds are inclusive: a 6-character message passes, while 5 or 251 characters are
	 * refused with code 2.
	 */
	private static final int MIN_LENGTH = 6;
	private static final int MAX_LENGTH = 250;
	private static final String FEED_URL = "https://stats.feedback-server.example/?s1/feedback";
	
	private static boolean isSending = false;
	/**
	 * Replaced on every feedback call, so a send already running reports to whichever listener was
	 * set last.
	 */
	private static HSFeedbackListener mCurListener;
	//the time of submited last time
	private static long submitTime = -1;
	
	public static void feedback(String strMsg,String strContact,HSFeedbackListener listener){
		mCurListener = listener;
		// When validation fails, isSending is not touched and no thread is started.
		if (checkStatus(strMsg, strContact)) {
			feedbackToServer(strMsg, strContact);
		}
	}
	
	private static boolean checkStatus(String strMsg,String strContact){
		boolean ret = true;
		int code = 0;
		String strInfo = "";
		
		if(isSending){
			//no result is reported while a submission is running
			strInfo = "Now is submitting";
			code = 0;
			ret = false;
		}else if(!checkSubmitTime()){
			strInfo = "You can only submit feedback message once in every 3 minutes";
			code = 1;
			ret = false;
		}else if (strMsg.length() < MIN_LENGTH || strMsg.length() > MAX_LENGTH) {
			strInfo = "The message must between 6 and 250 characters";
			code = 2;
			ret = false;
		}
		// Code 0 means both "busy" and "valid", and neither calls back here; a valid message gets
		// its result later from the worker thread.
		if(code != 0)feedbackResult(code ,strInfo);
		
		return ret;
	}
	
	
	private static void feedbackToServer(String strMsg,String strContact){
		// Set on the caller's thread before the worker starts, so a second call made right away is
		// already seen as busy.
		isSending = true;
		// The message is Base64-encoded, so any commas in it cannot split the record, but
		// strContact is joined as is.
		final String params = 
				Utils.getAppID()+","+
				Utils.getChannelString()+","+
				Utils.getUid()+","+
				Utils.getLocalMacAddress()+","+
				strContact+","+
				Utils.getVersionName()+"-"+Utils.getVersionCode()+","+
				Build.MANUFACTURER+"-"+Build.MODEL+","+
				Base64Utils.encode(strMsg.getBytes())+","+
				Utils.getImsiNumber();
		
		new Thread(){
			public void run() {
				try {
					  String jsonResult =HTTPMethod.postZlib(FEED_URL, params);
					  HSInstance.LogD(LOG_TAG, "feedback url : " + FEED_URL);
					  HSInstance.LogD(LOG_TAG, "feedback params : " + params);
					  HSInstance.LogD(LOG_TAG, "feedback result : " + jsonResult);
					  // getString throws when the response has no "status" key, which sends
					  // control to the catch below.
					  if(new JSONObject(jsonResult).getString("status").equals("ok")){
						feedbackResult(0, "Feedback successful");
						// Only a successful send starts the three-minute wait; refused or failed
						// sends can be retried at once.
						submitTime = getCurTime();
					  }else{
						feedbackResult(-1, "Feedback refused by service");
					  }
				} catch (Exception e) {
					e.printStackTrace();
					feedbackResult(-1, "Feedback failed when connecting service");
				}
				// Reached after success, refusal and exception alike, because the catch does not
				// rethrow.
				isSending = false;
			};
		}.start();
		
	}
	
	private static void feedbackResult(int code ,String strInfo){
		// Runs on the caller's thread for validation failures and on the worker thread for server
		// results, and mCurListener must be non-null.
		mCurListener.FeedbackResult(code, strInfo);
		HSInstance.LogD(LOG_TAG, "HSFeedback result code : "+code + " , message : "+strInfo);
	}
	
	private static boolean checkSubmitTime(){
		// -1 means no send has succeeded yet. The test is strict: after a success at 1,000,000 ms,
		// a call at 1,180,000 is refused and one at 1,180,001 passes.
		return (submitTime == -1) || ((getCurTime() - submitTime) > LIMIT_TIME);
	}
	
	private static long getCurTime(){
		return  System.currentTimeMillis();
	}
}
