/*
 * Redeems a code against a remote server and keeps a per-code status (unused, locked, used) in a
 * private SharedPreferences file. redeemWithCode refuses empty or locally used codes, marks the
 * code locked, builds a signed URL, and on a worker thread reads the first response line as JSON.
 * When the status is "ok", it checks the server's sign over info and the request timestamp,
 * reports the amount, marks the code used and sends a second "used" request. mTimeStamp and
 * mCurListener are static, so each new call or URL build replaces them for every request still
 * running.
 */
package com.jalvatia.hailstone.HSRedeem;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalvatia.hailstone.HSInstance;
import com.jalvatia.hailstone.HSRedeemListener;
import com.jalvatia.hailstone.HSUtils.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class HSRedeem {

	private static final String LOG_TAG = "HSRedeem";
	private static final String REDEEM_CODE_PREFERENCE = "RedeemCode";
	private static final String INFO_KEY_INFO = "info";
	private static final String INFO_KEY_STATUS = "status";
	private static final String INFO_KEY_SIGN = "sign";
	private static final String SERVER_URL = "http://redeem.code-server.example/?exchangecode/codeVerifi/";
	private static final int STATUS_UNUSED = 1;
	private static final int STATUS_LOCKED = 2;
	private static final int STATUS_USED = 3;
    /**
     * Written by every getTimeStamp call; the response sign check reads it, so it must still hold
     * the timestamp sent with the request being verified.
     */
    private static String        mTimeStamp =null;
	private static HSRedeemListener mCurListener;
	
	public static void redeemWithCode(String strCode,HSRedeemListener listener){
		HSRedeem.mCurListener = listener;
		// The listener must be non-null; an empty code fails with code 2 without any network
		// request.
		if(strCode == null || strCode.length() == 0){
			mCurListener.RedeemFailed(2, "The code is invalid");
			HSInstance.LogD(LOG_TAG, "Redeem code is invalid!");
			return;
		}
		// The stored status picks the status string sent to the server: a code left locked by an
		// unfinished attempt is sent as "locked", and a used code is refused here without a
		// request.
		int status = getCodeStatus(strCode);
		switch (status) {
		case STATUS_UNUSED:
		case STATUS_LOCKED:
			break;
		case STATUS_USED:
			mCurListener.RedeemFailed(1, "The code has been used");
			HSInstance.LogD(LOG_TAG, "Redeem code has been used!");
			return;
		// Stored values other than 1, 2 or 3 are treated as unused.
		default:
			status = STATUS_UNUSED;
			break;
		}

		//lock the code
		setCodeStatus(strCode, STATUS_LOCKED);
		// genURL also refreshes mTimeStamp, which the worker below uses to check the response.
		final String strUrl = genURL(strCode,status);
		new Thread(){
			public void run() {
				try {
					String value = connectToURL(strUrl);
					HSInstance.LogD(LOG_TAG, "request url is " + strUrl);
					HSInstance.LogD(LOG_TAG, "response value is " + value);
					// getStringFromData returns "" for an unparsable response or a missing key, so
					// such a response ends in the final else branch with code -1.
					String strStatus = getStringFromData(value, INFO_KEY_STATUS);
					String strInfo = getStringFromData(value, INFO_KEY_INFO);
					if(strStatus.equals("ok")){
						String strSign = getStringFromData(value, INFO_KEY_SIGN);
						// The expected sign is the hash of "info,timestamp", for example
						// "100,12345", formatted as a decimal number and compared as a string with
						// the server's value.
						String nSign =  String.format("%d", sign(String.format("%s,%s", strInfo,mTimeStamp)));
						HSInstance.LogD(LOG_TAG, "current time stamp is " + mTimeStamp);
						HSInstance.LogD(LOG_TAG, "local sign is :" + nSign);
						HSInstance.LogD(LOG_TAG, "remote sign is :" + strSign);
						if(nSign.equals(strSign)){
							int nMoney = 0;
							try{
								// info must be a decimal integer, which becomes the amount passed
								// to RedeemSuccess.
								nMoney = Integer.parseInt(strInfo);
							}catch (Exception e) {
								e.printStackTrace();
								mCurListener.RedeemFailed(4, "Data format error");
								HSInstance.LogD(LOG_TAG, "Data format error!");
								return;
							}
							mCurListener.RedeemSuccess(nMoney);
							// The code is stored as used only after the listener is told of
							// success; the reply to the "used" request below is not read.
							setCodeStatus(strCode, STATUS_USED);
							String  usedURL = genURL(strCode, STATUS_USED);
							HSInstance.LogD(LOG_TAG, "usedURL is " + usedURL);
							connectToURL(usedURL);
						}else{
							mCurListener.RedeemFailed(3, "sign error");					
							HSInstance.LogD(LOG_TAG, "Redeem sign check failed!");
						}
					}
					else if(strStatus.equals("code used")){
						// Storing the server's verdict makes later calls for this code fail
						// locally without a request.
						setCodeStatus(strCode, STATUS_USED);
						mCurListener.RedeemFailed(1, strInfo);
						HSInstance.LogD(LOG_TAG, "Redeem code has been used!");
					}else{
						mCurListener.RedeemFailed(-1, strInfo);
						HSInstance.LogD(LOG_TAG, "Redeem unkonwn error occured!");
					}
				}catch (Exception e) {
					// Exceptions here are only printed, and the listener is not called.
					e.printStackTrace();
				}
			};
		}.start();
	}
	
	//get code status from preference
	private static int getCodeStatus(String strCode){
		SharedPreferences curPreferences =  Utils.getContext().getSharedPreferences(REDEEM_CODE_PREFERENCE,
				Context.MODE_PRIVATE);
		if(curPreferences == null) return STATUS_UNUSED;
		// Codes never seen before default to unused.
		return curPreferences.getInt(strCode, STATUS_UNUSED);
	}
	
	//save code status to preference
	private static void setCodeStatus(String strCode ,int nStatus){
		SharedPreferences curPreferences =  Utils.getContext().getSharedPreferences(REDEEM_CODE_PREFERENCE,
				Context.MODE_PRIVATE);
		if(curPreferences == null) return;
		SharedPreferences.Editor curEditor = curPreferences.edit();
		curEditor.putInt(strCode, nStatus);
		// commit writes synchronously, so the status is saved before the caller goes on to the
		// network request.
		curEditor.commit();
	}
	
	private static String genURL(String strCode,int nStatus){
		String codeStatus = getStatusStr(nStatus);
		String timeStamp = getTimeStamp();
		String appID = Utils.getAppID();
		String channel = Utils.getChannelString();
		String uid = Utils.getUid();
		// The signed string joins the same six values, in the same order, as the query, for
		// example "AB12,12345,ch,app,u1,unused"; the values are not URL-encoded.
		String strSign = String.format("%d", sign(String.format("%s,%s,%s,%s,%s,%s"
				, strCode,timeStamp,channel,appID,uid
				,codeStatus)));
		final String params = String.format("code=%s&timestamp=%s&canal=%s&appid=%s&uid=%s&status=%s&sign=%s", 
				strCode,timeStamp,channel,appID,uid
				,codeStatus,strSign);
		
		return SERVER_URL + params;
	}

	//string hash used to sign requests and check responses
	private static long sign(String strInfo){
		// Null or empty input hashes to 1.
		if(strInfo == null || strInfo.length() == 0) return 1;
		long hash = 0;
		// Characters are read from last to first. For "A" (65): hash = 0 + 65 + 65<<14 =
		// 1,065,025, which is below 2^21, so the fold below is skipped.
		for (int i = strInfo.length() - 1; i >= 0; --i) {
			long temp = strInfo.charAt(i);
			// Masking the shifted hash to 28 bits keeps the result small and non-negative within a
			// long.
			hash = ((hash << 6) & 0x0fffffffL) + temp + (temp << 14);
			long x = hash & 0xfe00000L;
			if (x != 0) {
				// Bits 21 to 27, when set, are folded back into the low bits.
				hash = hash ^ (x >> 21);
			}
		}
		
		return hash;
	}
	
	private static String getTimeStamp(){
        // Milliseconds since the epoch as a decimal string, also kept for the response sign check.
        mTimeStamp = String.format("%d", System.currentTimeMillis());
		return mTimeStamp;
	}
	
	private static String getStringFromData(String json,String strKey){
		String value = "";
		try{
			JSONObject jsonObject = new JSONObject(json);
			value = jsonObject.getString(strKey);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	

	
	/**
	 * Returns only the first line of the body, or "" if any step throws; timeouts are 15 s to
	 * connect and 30 s to read.
	 */
	public static String connectToURL(String strURL){
		String strValue = "";
		try{
			URL url = new URL(strURL);
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(1000*15);
			urlConnection.setReadTimeout(1000*30);
			// Reading the response message already sends the GET request, so the connect call that
			// follows has no further effect.
			strValue  = urlConnection.getResponseMessage();
			urlConnection.connect();
			BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
			strValue = in.readLine();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return strValue;
	}

	private static String getStatusStr(int nStatus){
		String statusStr = "";
		switch (nStatus) {
		case STATUS_UNUSED:
			statusStr = "unused";
			break;
		case STATUS_LOCKED:
			statusStr = "locked";
			break;
		case STATUS_USED:
			statusStr = "used";
			break;
		default:
			break;
		}
		// Unknown status values give "".
		return statusStr;
	}
}
