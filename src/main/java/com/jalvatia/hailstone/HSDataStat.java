/*
 * Builds analytics event messages and sends them to one endpoint. Each public event method
 * concatenates a timestamp, the event name and ":name=value" fields into one string, then posts it
 * on a new background thread; a failed post is handed to HSDataCache. roleLogout skips the post
 * and goes straight to the cache. startSession first uploads what is cached, then sends a one-time
 * InitGame message, using a flag kept in its own preferences file.
 */
package com.jalvatia.hailstone;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.jalvatia.hailstone.HSUtils.Utils;

public class HSDataStat {

	/**
	 * The key is absent until first set, and it is read with a default of true, so the first
	 * session on an install reports InitGame.
	 */
	private static final String KEY_IS_NEWUSER = "isNewUser";
	private static final String LOG_TAG = "HSDataStat";

	private static final String STAT_PREFERENCE = "HSStatPreference";

	/**
	 * Used both for live posts and for uploading the cache, so cached and fresh messages reach the
	 * same endpoint.
	 */
	private static final String BASE_URL = "https://data.stats.example/sdk";

	/**
	 * Returns null when Utils.getContext() gives no context; checkIsNewUser treats that as nothing
	 * to report.
	 */
	private static SharedPreferences getStatPreference() {
		SharedPreferences preference = null;
		Context context = Utils.getContext();
		if (null != context) {
			preference = context.getSharedPreferences(STAT_PREFERENCE,
					Context.MODE_PRIVATE);
		}
		return preference;
	}

	/**
	 * The cache upload comes first; it returns once its background thread is started, so the
	 * InitGame post that follows may run alongside it. An InitGame post that fails is cached and
	 * sent by the next session's upload.
	 */
	public static void startSession() {
		HSDataCache.uploadCachedData(BASE_URL);
		checkIsNewUser();
	}

	/**
	 * The event name follows the timestamp with no separator, and each later field is
	 * ":name=value". Every value except platform goes through Utils.trimParam.
	 */
	public static void userRegister(String account, String accountid) {
		StringBuilder postMsg = new StringBuilder();
		postMsg.append(Utils.getTimeStamp());
		postMsg.append("UserRegister");
		postMsg.append(":channel=");
		postMsg.append(Utils.trimParam(Utils.getChannelIDString()));
		postMsg.append(":version=");
		postMsg.append(Utils.trimParam(Utils.getVersionName()));
		postMsg.append(":ip=");
		postMsg.append(Utils.trimParam(Utils.getIPAddress()));
		postMsg.append(":platform=");
		postMsg.append(Utils.getPlatform());
		postMsg.append(":equdid=");
		postMsg.append(Utils.trimParam(Utils.ckId()));
		postMsg.append(":eqtype=");
		postMsg.append(Utils.trimParam(Build.MANUFACTURER + "-" + Build.MODEL));
		postMsg.append(":mac=");
		postMsg.append(Utils.trimParam(Utils.getLocalMacAddress()));
		postMsg.append(":account=");
		postMsg.append(Utils.trimParam(account));
		postMsg.append(":accountid=");
		postMsg.append(Utils.trimParam(accountid));
		postMsg.append(":dvid=");
		postMsg.append(Utils.trimParam(Utils.getDeviceId()));
		postMsg.append(":imsi=");
		postMsg.append(Utils.trimParam(Utils.getImsiNumber()));
		String curMsg = postMsg.toString();
		HSInstance.LogD(LOG_TAG, "The msg of register is : " + curMsg);
		postDataToServer(curMsg);
	}

	/**
	 * Carries the same fields in the same order as userRegister; only the event name differs.
	 */
	public static void userLogin(String account, String accountid) {
		StringBuilder postMsg = new StringBuilder();
		postMsg.append(Utils.getTimeStamp());
		postMsg.append("UserLogin");
		postMsg.append(":channel=");
		postMsg.append(Utils.trimParam(Utils.getChannelIDString()));
		postMsg.append(":version=");
		postMsg.append(Utils.trimParam(Utils.getVersionName()));
		postMsg.append(":ip=");
		postMsg.append(Utils.trimParam(Utils.getIPAddress()));
		postMsg.append(":platform=");
		postMsg.append(Utils.getPlatform());
		postMsg.append(":equdid=");
		postMsg.append(Utils.trimParam(Utils.ckId()));
		postMsg.append(":eqtype=");
		postMsg.append(Utils.trimParam(Build.MANUFACTURER + "-" + Build.MODEL));
		postMsg.append(":mac=");
		postMsg.append(Utils.trimParam(Utils.getLocalMacAddress()));
		postMsg.append(":account=");
		postMsg.append(Utils.trimParam(account));
		postMsg.append(":accountid=");
		postMsg.append(Utils.trimParam(accountid));
		postMsg.append(":dvid=");
		postMsg.append(Utils.trimParam(Utils.getDeviceId()));
		postMsg.append(":imsi=");
		postMsg.append(Utils.trimParam(Utils.getImsiNumber()));
		String curMsg = postMsg.toString();
		HSInstance.LogD(LOG_TAG, "The msg of userLogin is : " + curMsg);
		postDataToServer(curMsg);
	}

	/**
	 * Here the account and role fields come before ip, unlike the register and login messages.
	 */
	public static void createRole(String account, String roleid,
			String rolename, String charactor) {
		StringBuilder postMsg = new StringBuilder();
		postMsg.append(Utils.getTimeStamp());
		postMsg.append("CreateRole");
		postMsg.append(":channel=");
		postMsg.append(Utils.trimParam(Utils.getChannelIDString()));
		postMsg.append(":version=");
		postMsg.append(Utils.trimParam(Utils.getVersionName()));
		postMsg.append(":account=");
		postMsg.append(Utils.trimParam(account));
		postMsg.append(":roleid=");
		postMsg.append(Utils.trimParam(roleid));
		postMsg.append(":rolename=");
		postMsg.append(Utils.trimParam(rolename));
		postMsg.append(":charactor=");
		postMsg.append(Utils.trimParam(charactor));
		postMsg.append(":ip=");
		postMsg.append(Utils.trimParam(Utils.getIPAddress()));
		postMsg.append(":platform=");
		postMsg.append(Utils.getPlatform());
		postMsg.append(":equdid=");
		postMsg.append(Utils.trimParam(Utils.ckId()));
		postMsg.append(":eqtype=");
		postMsg.append(Utils.trimParam(Build.MANUFACTURER + "-" + Build.MODEL));
		postMsg.append(":mac=");
		postMsg.append(Utils.trimParam(Utils.getLocalMacAddress()));
		postMsg.append(":dvid=");
		postMsg.append(Utils.trimParam(Utils.getDeviceId()));
		postMsg.append(":imsi=");
		postMsg.append(Utils.trimParam(Utils.getImsiNumber()));
		String curMsg = postMsg.toString();
		HSInstance.LogD(LOG_TAG, "The msg of create role is : " + curMsg);
		postDataToServer(curMsg);
	}

	public static void roleLogin(String account, String roleid,
			String rolename, int level) {
		// A level of 0 or below is sent as "0000": level 12 gives "12", level 0 or -3 gives
		// "0000". This message carries no platform field.
		String levelStr = (level > 0) ? ("" + level) : "0000";

		StringBuilder postMsg = new StringBuilder();
		postMsg.append(Utils.getTimeStamp());
		postMsg.append("RoleLogin");
		postMsg.append(":channel=");
		postMsg.append(Utils.trimParam(Utils.getChannelIDString()));
		postMsg.append(":version=");
		postMsg.append(Utils.trimParam(Utils.getVersionName()));
		postMsg.append(":account=");
		postMsg.append(Utils.trimParam(account));
		postMsg.append(":roleid=");
		postMsg.append(Utils.trimParam(roleid));
		postMsg.append(":rolename=");
		postMsg.append(Utils.trimParam(rolename));
		postMsg.append(":level=");
		postMsg.append(Utils.trimParam(levelStr));
		postMsg.append(":ip=");
		postMsg.append(Utils.trimParam(Utils.getIPAddress()));
		postMsg.append(":equdid=");
		postMsg.append(Utils.trimParam(Utils.ckId()));
		postMsg.append(":eqtype=");
		postMsg.append(Utils.trimParam(Build.MANUFACTURER + "-" + Build.MODEL));
		postMsg.append(":mac=");
		postMsg.append(Utils.trimParam(Utils.getLocalMacAddress()));
		postMsg.append(":dvid=");
		postMsg.append(Utils.trimParam(Utils.getDeviceId()));
		postMsg.append(":imsi=");
		postMsg.append(Utils.trimParam(Utils.getImsiNumber()));
		String curMsg = postMsg.toString();
		HSInstance.LogD(LOG_TAG, "The msg of role login is : " + curMsg);
		postDataToServer(curMsg);
	}

	public static void roleLogout(String account, String roleid,
			String rolename, int level, long interval) {
		String levelStr = (level > 0) ? ("" + level) : "0000";
		// interval follows the same rule as level: 90 gives "90", 0 gives "0000". This message has
		// no ip, platform, eqtype or mac fields.
		String intervalStr = (interval > 0) ? ("" + interval) : "0000";
		StringBuilder postMsg = new StringBuilder();
		postMsg.append(Utils.getTimeStamp());
		postMsg.append("RoleLogout");
		postMsg.append(":channel=");
		postMsg.append(Utils.trimParam(Utils.getChannelIDString()));
		postMsg.append(":version=");
		postMsg.append(Utils.trimParam(Utils.getVersionName()));
		postMsg.append(":account=");
		postMsg.append(Utils.trimParam(account));
		postMsg.append(":roleid=");
		postMsg.append(Utils.trimParam(roleid));
		postMsg.append(":rolename=");
		postMsg.append(Utils.trimParam(rolename));
		postMsg.append(":level=");
		postMsg.append(Utils.trimParam(levelStr));
		postMsg.append(":interval=");
		postMsg.append(Utils.trimParam(intervalStr));
		postMsg.append(":equdid=");
		postMsg.append(Utils.trimParam(Utils.ckId()));
		postMsg.append(":dvid=");
		postMsg.append(Utils.trimParam(Utils.getDeviceId()));
		postMsg.append(":imsi=");
		postMsg.append(Utils.trimParam(Utils.getImsiNumber()));
		String curMsg = postMsg.toString();
		HSInstance.LogD(LOG_TAG, "The msg of role logout is : " + curMsg);
		// Never posted here. The message waits in the cache until a later uploadCachedData, which
		// startSession triggers, and it is dropped if the cache already holds 1000 entries.
		HSDataCache.cacheData(curMsg);
	}

	public static void addCash(String account, int paytype, int cash_add,
			int delta) {
		// paytype is sent verbatim even when zero or negative, while cash_add and delta below turn
		// non-positive values into "0000": cash_add -5 gives "0000".
		String paytypeStr = "" + paytype;
		String cashAddStr = (cash_add > 0) ? ("" + cash_add) : "0000";
		String deltaStr = (delta > 0) ? ("" + delta) : "0000";
		StringBuilder postMsg = new StringBuilder();
		postMsg.append(Utils.getTimeStamp());
		postMsg.append("AddCash");
		postMsg.append(":channel=");
		postMsg.append(Utils.trimParam(Utils.getChannelIDString()));
		postMsg.append(":version=");
		postMsg.append(Utils.trimParam(Utils.getVersionName()));
		postMsg.append(":account=");
		postMsg.append(Utils.trimParam(account));
		postMsg.append(":paytype=");
		postMsg.append(Utils.trimParam(paytypeStr));
		postMsg.append(":cash_add=");
		postMsg.append(Utils.trimParam(cashAddStr));
		postMsg.append(":delta=");
		postMsg.append(Utils.trimParam(deltaStr));
		postMsg.append(":equdid=");
		postMsg.append(Utils.trimParam(Utils.ckId()));
		postMsg.append(":dvid=");
		postMsg.append(Utils.trimParam(Utils.getDeviceId()));
		postMsg.append(":imsi=");
		postMsg.append(Utils.trimParam(Utils.getImsiNumber()));
		String curMsg = postMsg.toString();
		HSInstance.LogD(LOG_TAG, "The msg of addCash is : " + curMsg);
		postDataToServer(curMsg);
	}

	public static void shopTrade(String account, String orderId, String itemId,
			int itemCount, int buytype, int cash_left, int delta) {
		// itemCount and buytype are always sent as given; only cash_left and delta use the "0000"
		// rule, so cash_left 0 gives "0000".
		String buytypeStr = "" + buytype;
		String itemCountStr = "" + itemCount;
		String cashLeftStr = (cash_left > 0) ? ("" + cash_left) : "0000";
		String deltaStr = (delta > 0) ? ("" + delta) : "0000";
		StringBuilder postMsg = new StringBuilder();
		postMsg.append(Utils.getTimeStamp());
		postMsg.append("ShopTrade");
		postMsg.append(":channel=");
		postMsg.append(Utils.trimParam(Utils.getChannelIDString()));
		postMsg.append(":version=");
		postMsg.append(Utils.trimParam(Utils.getVersionName()));
		postMsg.append(":account=");
		postMsg.append(Utils.trimParam(account));
		postMsg.append(":order_id=");
		postMsg.append(Utils.trimParam(orderId));
		postMsg.append(":item_id=");
		postMsg.append(Utils.trimParam(itemId));
		postMsg.append(":item_count=");
		postMsg.append(Utils.trimParam(itemCountStr));
		postMsg.append(":buytype=");
		postMsg.append(Utils.trimParam(buytypeStr));
		postMsg.append(":cash_left=");
		postMsg.append(Utils.trimParam(cashLeftStr));
		postMsg.append(":delta=");
		postMsg.append(Utils.trimParam(deltaStr));
		postMsg.append(":equdid=");
		postMsg.append(Utils.trimParam(Utils.ckId()));
		postMsg.append(":dvid=");
		postMsg.append(Utils.trimParam(Utils.getDeviceId()));
		postMsg.append(":imsi=");
		postMsg.append(Utils.trimParam(Utils.getImsiNumber()));
		String curMsg = postMsg.toString();
		HSInstance.LogD(LOG_TAG, "The msg of shor trade is : " + curMsg);
		postDataToServer(curMsg);
	}

	/**
	 * Sends type and description as separate fields after the role fields, followed by the same
	 * device fields as roleLogin.
	 */
	public static void customEvent(String account, String roleid,
			String rolename, String type, String description) {
		StringBuilder postMsg = new StringBuilder();
		postMsg.append(Utils.getTimeStamp());
		postMsg.append("CustomEvent");
		postMsg.append(":channel=");
		postMsg.append(Utils.trimParam(Utils.getChannelIDString()));
		postMsg.append(":version=");
		postMsg.append(Utils.trimParam(Utils.getVersionName()));
		postMsg.append(":account=");
		postMsg.append(Utils.trimParam(account));
		postMsg.append(":roleid=");
		postMsg.append(Utils.trimParam(roleid));
		postMsg.append(":rolename=");
		postMsg.append(Utils.trimParam(rolename));
		postMsg.append(":type=");
		postMsg.append(Utils.trimParam(type));
		postMsg.append(":description=");
		postMsg.append(Utils.trimParam(description));
		postMsg.append(":ip=");
		postMsg.append(Utils.trimParam(Utils.getIPAddress()));
		postMsg.append(":equdid=");
		postMsg.append(Utils.trimParam(Utils.ckId()));
		postMsg.append(":eqtype=");
		postMsg.append(Utils.trimParam(Build.MANUFACTURER + "-" + Build.MODEL));
		postMsg.append(":mac=");
		postMsg.append(Utils.trimParam(Utils.getLocalMacAddress()));
		postMsg.append(":dvid=");
		postMsg.append(Utils.trimParam(Utils.getDeviceId()));
		postMsg.append(":imsi=");
		postMsg.append(Utils.trimParam(Utils.getImsiNumber()));
		String curMsg = postMsg.toString();
		HSInstance.LogD(LOG_TAG, "The msg of custom event is : " + curMsg);
		postDataToServer(curMsg);
	}

	// Reports the activation (InitGame) while the stored flag says the user is new, then clears it.
	private static void checkIsNewUser() {
		SharedPreferences preference = getStatPreference();
		// Returns when there is no preferences file or the flag was already cleared; a missing
		// flag counts as a new user.
		if (null == preference || !preference.getBoolean(KEY_IS_NEWUSER, true)) {
			return;
		}
		StringBuilder postMsg = new StringBuilder();
		postMsg.append(Utils.getTimeStamp());
		postMsg.append("InitGame");
		postMsg.append(":channel=");
		postMsg.append(Utils.trimParam(Utils.getChannelIDString()));
		postMsg.append(":version=");
		postMsg.append(Utils.trimParam(Utils.getVersionName()));
		postMsg.append(":ip=");
		postMsg.append(Utils.trimParam(Utils.getIPAddress()));
		postMsg.append(":platform=");
		postMsg.append(Utils.getPlatform());
		postMsg.append(":equdid=");
		postMsg.append(Utils.trimParam(Utils.ckId()));
		postMsg.append(":eqtype=");
		postMsg.append(Utils.trimParam(Build.MANUFACTURER + "-" + Build.MODEL));
		postMsg.append(":mac=");
		postMsg.append(Utils.trimParam(Utils.getLocalMacAddress()));
		postMsg.append(":dvid=");
		postMsg.append(Utils.trimParam(Utils.getDeviceId()));
		postMsg.append(":imsi=");
		postMsg.append(Utils.trimParam(Utils.getImsiNumber()));
		String curMsg = postMsg.toString();
		HSInstance.LogD(LOG_TAG, "The msg of activative is : " + curMsg);
		postDataToServer(curMsg);
		// The flag is cleared as soon as the post thread starts, not after it succeeds, so
		// InitGame is built only once per install; a failed post survives only through the cache.
		preference.edit().putBoolean(KEY_IS_NEWUSER, false).commit();
	}

	// Posts the message in the background, caching it when the post fails.
	private static void postDataToServer(final String curMsg) {
		// Each call starts its own thread, so messages posted close together have no fixed order
		// of arrival, and a failed one reaches the cache through the class lock of
		// HSDataCache.cacheData.
		new Thread() {
			@Override
			public void run() {
				boolean dataRegResult = Utils.doPost(BASE_URL, curMsg);
				if (!dataRegResult) {
					HSDataCache.cacheData(curMsg);
				}
			}
		}.start();
	}
}
