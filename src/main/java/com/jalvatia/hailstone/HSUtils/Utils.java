/*
 * Static helpers for an analytics module: lazy getters copy the context, app id, game name and
 * channel from HSInstance.getCurrentAppInfo() into static fields, logging an error and returning
 * placeholders when nothing is set. Other methods read device, version and network facts, and
 * derive device ids, caching one or storing one in SharedPreferences. doPost wraps a message body
 * in a JSON envelope built from these getters and posts it. The current app info should be set
 * before any of these calls, or most getters fall back to "0000"-style placeholders.
 */
package com.jalvatia.hailstone.HSUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Time;

import com.jalvatia.hailstone.HSInstance;
import com.jalvatia.hailstone.HSUniqueID;

import java.io.ByteArrayInputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class Utils {
	private static final String LOG_TAG = "HSUtils";
	
	/**
	 * SharedPreferences file in which getUid keeps its generated id under PREF_EMULATOR_DEVICE_ID,
	 * so the id survives restarts.
	 */
	private static final String AUC_PREFERENCE = "HStjcPrefrences";
	private static final String PREF_EMULATOR_DEVICE_ID = "emulatorDeviceId";
	
	/**
	 * Caches filled from the current app info on first successful read; none of these methods
	 * refreshes them once they hold a value.
	 */
	private static Context curContext;
	private static String mAppID = "";
	private static String mPathID = "";
	private static String mGameName = ""; 
	/**
	 * Cache for getUid; while it is null, each getUid call repeats the full lookup.
	 */
	private static String mDeviceId;
	
	private static HSUniqueID mUniqueID = new HSUniqueID();

	/**
	 * Returns the cached context, copying it from the app info on first use; logs and returns null
	 * when neither has one.
	 */
	public static Context getContext()
	{
		if(curContext == null && HSInstance.getCurrentAppInfo() != null){
			curContext = HSInstance.getCurrentAppInfo().mContext;
		}

		if(curContext == null)
			HSInstance.LogE(LOG_TAG,"The initialized method of HSDataStat is not invoked!");
		
		return curContext;
	}
	
	public static String getAppID() {
	    
		// A null or empty cache triggers a re-read, so an app info with an empty id is re-read,
		// and logged, on every call.
		if( (mAppID == null || mAppID.length() <= 0) && HSInstance.getCurrentAppInfo() != null){
			mAppID = HSInstance.getCurrentAppInfo().mAppID;
		}
		
		if(mAppID == null  || mAppID.length() == 0){
			HSInstance.LogE(LOG_TAG, "The initialized method of HSDataStat is not invoked!");
		}
	    
		return mAppID;
	}
	
	public static String getGameName() {
	    
		if( (mGameName == null || mGameName.length() <= 0) && HSInstance.getCurrentAppInfo() != null){
			mGameName = HSInstance.getCurrentAppInfo().mGameName;
		}
		
		if(mGameName == null  || mGameName.length() == 0){
			HSInstance.LogE(LOG_TAG, "The initialized method of HSDataStat is not invoked!");
		}
	    
		return mGameName;
	}
	
	public static String getServerNum()
	{	    
		return HSInstance.getCurrentAppInfo().mServer;
	}
	
	public static String getChannelIDString(){
		if("".equals(mPathID) && HSInstance.getCurrentAppInfo() != null)
			mPathID = HSInstance.getCurrentAppInfo().mChannel;
		
		// "0000" is returned only while no channel has been found.
		String rc = "0000";
		if("".equals(mPathID))
			HSInstance.LogE(LOG_TAG, "The initialized method of HSDataStat is not invoked!");
		else
			rc = mPathID;
		
		return rc;
	}

	public static String getChannelString(){
		if("".equals(mPathID) && HSInstance.getCurrentAppInfo() != null)
			mPathID = HSInstance.getCurrentAppInfo().mChannel;
		
		// Same lookup as getChannelIDString. Only the placeholder differs: "000000" here, "0000"
		// there.
		String rc = "000000";
		if("".equals(mPathID))
			HSInstance.LogE(LOG_TAG, "The initialized method of HSDataStat is not invoked!");
		else
			rc = mPathID;
		
		return rc;
	}
	
	/**
	 * Removes ":", "=" and "&&" from the parameter.
	 * @param param
	 * @return the cleaned parameter, or "0000" if nothing is left
	 */
	public static String trimParam(final String param){
		// Each pattern is removed everywhere it occurs, e.g. "a:b=c&&d" gives "abcd". A lone "&"
		// is kept, and input such as ":=" that becomes empty falls back to "0000".
		String rs = "0000";
		
		if(param == null || param.length() <= 0)
			return rs;
		
		rs = param.replace(":", "");
		rs = rs.replace("=", "");
		rs = rs.replace("&&", "");
		
		if(rs.length() == 0){
			rs = "0000";
		}
		
		return rs;
	}

	public static boolean networkAvailable(){		
		try{
			// Any exception, such as a null context from getContext, is caught and reported as
			// false.
			ConnectivityManager man = (ConnectivityManager)getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			
			NetworkInfo info = man.getActiveNetworkInfo();
			if(info != null && info.isAvailable())
				return true;
		} catch(Exception e){
			e.printStackTrace();
		}
		
		HSInstance.LogD(LOG_TAG, "networkAvailable return false!");
		
		return false;
	}

	public static String getTimeStamp(){
		Time t = new Time();
		t.setToNow();
		// Time.month counts from zero, hence the +1. The result is local time as "yyyy-MM-dd
		// HH:mm:ss" plus a trailing space.
		String date = String.format("%04d-%02d-%02d", t.year, t.month + 1, t.monthDay);
		String time = String.format("%02d:%02d:%02d", t.hour, t.minute, t.second);
		return date + " " + time + " ";
	}
	
	public static String getVersionName(){
		String rc = null;
		
		try {
			String pkgName = getContext().getPackageName();
			rc = getContext().getPackageManager().getPackageInfo(pkgName, 0).versionName;
		} catch (Exception e) { }
		
		HSInstance.LogD(LOG_TAG, "getVersionName return " + rc);
		
		// A lookup failure leaves rc null, which is logged before being replaced by "0000".
		if(rc == null)
			rc = "0000";
		
		return rc;
	}
	
	public static int getVersionCode(){
		// Stays 0 if the package lookup throws.
		int rc = 0;
		
		try {
			String pkgName = getContext().getPackageName();
			rc = getContext().getPackageManager().getPackageInfo(pkgName, 0).versionCode;
		} catch (Exception e) { }
		
		HSInstance.LogD(LOG_TAG, "getVersionCode return " + rc);
		
		return rc;
	}
	
	public static String getImsiNumber(){
		String imsi = null;
		
		try {
			imsi = ((TelephonyManager)getContext().getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// A missing subscriber id becomes the literal text "null", not a null reference.
		if(imsi == null)
			imsi = "null";
		
		return imsi;
	}
	
	/**
	 * Tries, in turn, the telephony device id, then Build.SERIAL on API 9+, then a random id kept
	 * in preferences. The first usable value is lowercased and cached in mDeviceId.
	 */
	@SuppressLint("NewApi")
	public static String getUid() {
		
	    if (mDeviceId != null) {
	        return mDeviceId;
	    }
	    
	    final Context context = getContext();

	    try {
            // stays true unless a usable serial number is found
            boolean nativeSerial = true;
            // Set when the telephony id is missing or is one of the rejected placeholder values.
            boolean emulatorId = false;

            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            if (telephonyManager != null) {
                mDeviceId = telephonyManager.getDeviceId();
            }

            HSInstance.LogD(LOG_TAG, "deviceID: " + mDeviceId);

            // Null, empty, fifteen zeros or "0" count as unusable.
            if (mDeviceId == null) {
                emulatorId = true;
                HSInstance.LogD(LOG_TAG, "Device id is null.");
            } else if (mDeviceId.length() == 0 || mDeviceId.equals("000000000000000")
                    || mDeviceId.equals("0")) {
                emulatorId = true;
                HSInstance.LogD(LOG_TAG, "Device id is empty or an emulator.");
            } else {
                mDeviceId = mDeviceId.toLowerCase();
            }

            HSInstance.LogD(LOG_TAG, "ANDROID SDK VERSION: " + android.os.Build.VERSION.SDK);

            // Build.VERSION.SDK is a string, hence parseInt. Below API 9, nativeSerial stays true
            // and the generated id is used.
            if (emulatorId && (Integer.parseInt(android.os.Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD)) {
                // android level 9+ has SERIAL field
                HSInstance.LogD(LOG_TAG, "TRYING TO GET SERIAL OF 2.3+ DEVICE...");

                mDeviceId = android.os.Build.SERIAL;

                HSInstance.LogD(LOG_TAG, "====================");
                HSInstance.LogD(LOG_TAG, "SERIAL: deviceID: [" + mDeviceId + "]");
                HSInstance.LogD(LOG_TAG, "====================");

                // The serial check also rejects "unknown".
                if (mDeviceId == null) {
                    nativeSerial = true;
                    HSInstance.LogD(LOG_TAG, "SERIAL: Device id is null.");
                } else if (mDeviceId.length() == 0 || mDeviceId.equals("000000000000000")
                        || mDeviceId.equals("0") || mDeviceId.equals("unknown")) {
                    nativeSerial = true;
                    HSInstance.LogD(LOG_TAG, "SERIAL: Device id is empty or an emulator.");
                } else {
                    mDeviceId = mDeviceId.toLowerCase();
                    nativeSerial = false;
                }
            }

			// Reached only when neither the telephony id nor the serial was usable.
			if (emulatorId && nativeSerial) {
				SharedPreferences prefs = context.getSharedPreferences(AUC_PREFERENCE,
						Context.MODE_PRIVATE);
				String emulatorDeviceId = null;

				String chars = "1234567890abcdefghijklmnopqrstuvw";

				StringBuffer sb = new StringBuffer();
				sb.append("EMULATOR");

				emulatorDeviceId = prefs.getString(PREF_EMULATOR_DEVICE_ID, null);
				if (emulatorDeviceId == null || emulatorDeviceId.equals("")) {
					for (int i = 0; i < 32; i++) {
						// The index is floor(random*100) % 30, so only the first 30 characters
						// ever appear; e.g. 0.57 gives 57 % 30 = 27, which is 'r'.
						int index = ((int) (Math.random() * 100)) % 30;
						char appendChar = chars.charAt(index);
						sb.append(appendChar);
					}

					// Lowercasing gives "emulator" plus 32 characters, 40 in all. It is committed
					// so later runs reuse it.
					mDeviceId = sb.toString().toLowerCase();

					SharedPreferences.Editor editor = prefs.edit();
					editor.putString(PREF_EMULATOR_DEVICE_ID, mDeviceId);
					editor.commit();
				} else {
					// A stored id is reused unchanged.
					mDeviceId = emulatorDeviceId;
				}
			}
		} catch (Exception e) {
			HSInstance.LogD(LOG_TAG, "Error getting deviceID. e: " + e.toString());
			// Clearing the cache on error makes the next call start over.
			mDeviceId = null;
		}
	    
		HSInstance.LogD(LOG_TAG, "getUid:" + mDeviceId);
	    return mDeviceId;
	}
	
	public static String getLocalMacAddress() {
		
		String rc = null;
		
		try {
			WifiManager wifiManager = (WifiManager)getContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			rc = wifiInfo.getMacAddress();
		} catch (Exception e) { 
			e.printStackTrace();
		}
		
		// A failed or missing Wi-Fi lookup yields "0000".
		if(null == rc)
			rc = "0000";
		
		return rc;
	}
	
	public static String getIPAddress() {
		
		try {
			// Returns the first non-loopback IPv4 address in interface enumeration order, or
			// "0000" when none exists or enumeration fails.
			final List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				final List<InetAddress> addresses = Collections.list(intf.getInetAddresses());
				for (InetAddress addr : addresses) {
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) // IPv4
					{
						return addr.getHostAddress();
					}

				}
			}
			return "0000";
		} catch (Exception e) {
			e.printStackTrace();
			return "0000";
		}
	}

	/**
	 * Produces the lowercase hex MD5 of the UTF-8 bytes, 32 characters. A null value or digest
	 * failure is caught and yields "".
	 */
	public static String getMd5String(final String value) {
		String result = "";
		StringBuffer buf = new StringBuffer("");

		try {
			final MessageDigest msgDigest = MessageDigest.getInstance("MD5");

			msgDigest.reset();
			msgDigest.update(value.getBytes("UTF-8"));

			final byte[] bytes = msgDigest.digest();

			for (int index = 0; index < bytes.length; ++index) {
				final int bt = bytes[index] & 0xFF;
				// Bytes below 16 get a leading zero, e.g. 0x0a becomes "0a", so every byte takes
				// two digits.
				if (0 == (bt / 16))
					buf.append("0");

				buf.append(Integer.toHexString(bt));
			}

			result = buf.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result = "";
		}

		return result;
	}
	
	/**
	 * Returns false without trying when networkAvailable is false, and on any exception.
	 */
	public static boolean doPost(final String serverUrl, final String body) {
		
		if(networkAvailable()){
			try {
				JSONObject result = new JSONObject();
				
				result.put("game", getAppID());
				result.put("server", getServerNum());
				result.put("sys", getPlatform());
				result.put("msg", body);
				// The hash covers only the body text, not the rest of the envelope.
				result.put("hash", getMd5String(body));
				
					
				String rs = result.toString();
				HSInstance.LogD(LOG_TAG, "URL is : " + serverUrl + ", post data : " + rs);
				
				// getBytes() uses the platform default charset.
				byte[] data = rs.getBytes();
	
				InputStreamEntity dataEntity = new InputStreamEntity(new ByteArrayInputStream(data), data.length);
				
				HttpPost method = new HttpPost(serverUrl);
				method.setEntity(dataEntity);
				
				HttpClient httpClient = new DefaultHttpClient();
				HttpResponse httpResponse = httpClient.execute(method);
				
				String responseCode = String.valueOf(httpResponse.getStatusLine().getStatusCode());
				// one client per post: closing its connections here keeps them from piling up
				httpClient.getConnectionManager().shutdown();
				// Any status from 200 to 299 counts as success.
				if(responseCode.startsWith("2"))
					return true;
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return false;
	}
	
	public static String getDeviceId() {
		// Not cached here; every call goes through mUniqueID with the current context.
		return mUniqueID.getUniqId(getContext());
	}

	/**
	 * Returns "" without a context. Otherwise it tries ANDROID_ID, the telephony device id, the
	 * Wi-Fi MAC, then Build.SERIAL on API 9+, else a random id stored in "Joy" under "ckid". It
	 * has no cache, and only null and empty count as missing.
	 */
	@SuppressLint("NewApi")
	public static String ckId() {
		final Context context = getContext();
		if(context == null)
			return "";

		String rc = null;	

		int osBuildVer = Build.VERSION.SDK_INT;			
		rc = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		
		if(rc == null || "".equals(rc)) {
			rc = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		}

		if (rc == null || "".equals(rc)) {
			rc = ((WifiManager)context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();

		}
			
		if (rc == null || "".equals(rc)) {
			// On API 9+ the serial is returned unchecked, even if empty.
			if (osBuildVer >= Build.VERSION_CODES.GINGERBREAD) {
				rc = android.os.Build.SERIAL;
			} else {
				String chars = "1234567890abcdefghijklmnopqrstuvw";
									
				StringBuffer sb = new StringBuffer();
				sb.append("EMULATOR");
				
				SharedPreferences prefs = context.getSharedPreferences("Joy", Context.MODE_PRIVATE);
				rc = prefs.getString("ckid", null);
				// A stored id is used as it is. A new one keeps the upper-case "EMULATOR"
				// prefix, unlike getUid.
				if(rc == null || rc.equals("")){
					for (int i = 0; i < 32; i++) {
						int index = ((int) (Math.random() * 100)) % 30;
						char appendChar = chars.charAt(index);
						sb.append(appendChar);
					}
					
					rc = sb.toString();
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("ckid", rc);
					editor.commit();		
					
				}
			}
		}
	
		return rc;
	}
	
	public static String getPlatform() {
		// Sent as the "sys" field by doPost.
		return "android";
	}
}
