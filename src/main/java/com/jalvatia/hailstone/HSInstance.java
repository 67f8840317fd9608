package com.jalvatia.hailstone;

import android.util.Log;

import com.jalvatia.hailstone.HSFeedback.HSFeedback;
import com.jalvatia.hailstone.HSRedeem.HSRedeem;

/**
 * This class is the SDK entrance for users. It defines the outside API, and
 * also, the common configurations.
 * 
 */
public class HSInstance {

	/**
	 * This is the value returned by getSDKVersion.
	 */
	private static final String CUR_VERSION = "v0.3.3";

	private static HSAppInfo mAppInfo = null;
	private static String LOG_TAG = "HSInstance";
	private static boolean mLogEnabled = false;

	/**
	 * appInfo must not be null. The toString call below sits outside any try, so a null appInfo
	 * throws here.
	 */
	public static void initialized(HSAppInfo appInfo) {
		mAppInfo = appInfo;
		HSInstance.LogD(LOG_TAG, "init with info : "
				+ mAppInfo.toString());
	}

	public static HSAppInfo getCurrentAppInfo() {
		return mAppInfo;
	}

	public static void setIsLogEnabled(boolean enabled) {
		mLogEnabled = enabled;
	}

	/**
	 * Debug output appears only after setIsLogEnabled(true); it is off by default.
	 */
	public static void LogD(String tag, String msg) {
		if (mLogEnabled) {
			Log.d(tag, msg);
		}
	}

	/**
	 * Errors are logged whether or not logging is enabled.
	 */
	public static void LogE(String tag, String msg) {
		Log.e(tag, msg);
	}

	/**
	 * Every module entry point below checks this first. When it fails, the call only logs an error
	 * and does nothing else. It requires a non-null context, a non-empty game name and a channel
	 * that is not "".
	 */
	private static boolean haveInited() {
		boolean res = true;
		if (null == mAppInfo) {
			res = false;
		} else {
			if (null == mAppInfo.mContext) {
				res = false;
			} else if (null == mAppInfo.mGameName
					|| mAppInfo.mGameName.length() == 0) {
				res = false;
			} else if ("".equals(mAppInfo.mChannel)) {
				res = false;
			}
		}
		if (!res) {
			HSInstance.LogE(LOG_TAG, "HSInstance dosn't have initialized rightly!");
		}
		return res;
	}

	// ///////////////////////////////////////////////////////////////
	// Data Analytics Module
	// ///////////////////////////////////////////////////////////////

	/**
	 * Starts a session: uploads the cached data and reports the activation of a new user.
	 * 
	 */
	public static void startSession() {
		// Any Exception from the module is printed and swallowed, so it never reaches the caller.
		// All entry points below follow this pattern.
		try {
			if (haveInited()) {
				HSDataStat.startSession();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Call this method to report that a new account has been created.
	 */
	public static void userRegister(String account, String accountid) {
		try {
			if (haveInited()) {
				HSDataStat.userRegister(account, accountid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Just tell the system know. Even if this account has logined before.
	 */
	public static void userLogin(String account, String accountid) {
		try {
			if (haveInited()) {
				HSDataStat.userLogin(account, accountid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * When user creates a role in game, this method should be called.
	 */
	public static void createRole(String account, String roleid,
			String rolename, String charactor) {
		try {
			if (haveInited()) {
				HSDataStat.createRole(account, roleid, rolename, charactor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * When a role is created and comes into game, use this method to tell SDK
	 * this character is login rightly.
	 */
	public static void roleLogin(String account, String roleid,
			String rolename, int level) {
		try {
			if (haveInited()) {
				HSDataStat.roleLogin(account, roleid, rolename, level);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * When a role logs out, use this method to tell SDK. The message is
	 * cached and sent with the next session.
	 */
	public static void roleLogout(String account, String roleid,
			String rolename, int level, long interval) {
		try {
			// The logout message is not sent now; it is uploaded by the next startSession.
			if (haveInited()) {
				HSDataStat.roleLogout(account, roleid, rolename, level, interval);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Use this method to tell SDK this account has payed.
	 */
	public static void addCash(String account, int paytype, int cash_add,
			int delta) {
		try {
			if (haveInited()) {
				HSDataStat.addCash(account, paytype, cash_add, delta);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * If a user has bought a thing( what ever it is), you should tell SDK that.
	 */
	public static void shopTrade(String account, String orderid, String itemId,
			int itemCount, int buytype, int cash_left, int delta) {
		try {
			if (haveInited()) {
				HSDataStat.shopTrade(account, orderid, itemId, itemCount, buytype,
						cash_left, delta);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reports a custom event of the given type and description.
	 */
	public static void customEvent(String account, String roleid,
			String rolename, String type, String description) {
		try {
			if (haveInited()) {
				HSDataStat.customEvent(account, roleid, rolename, type, description);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	// ///////////////////////////////////////////////////////////////
	// Data Redeem Module
	// ///////////////////////////////////////////////////////////////

	/**
	 * Redeems the given code and reports the result to the listener.
	 */
	public static void redeemWithCode(String code, HSRedeemListener callback) {
		try {
			if (haveInited()) {
				HSRedeem.redeemWithCode(code, callback);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	// ///////////////////////////////////////////////////////////////
	// Data Feedback Module
	// ///////////////////////////////////////////////////////////////

	/**
	 * It's the normal feedback module. 
	 */
	public static void userFeedback(String uid, String comment, 
			HSFeedbackListener callback) {
		try {
			if (haveInited()) {
				HSFeedback.feedback(comment, uid, callback);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * @return SDK version
	 */
	public static String getSDKVersion() {
		return CUR_VERSION;
	}
}
