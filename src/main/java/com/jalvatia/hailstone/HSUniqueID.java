/*
 * Produces a device identifier that stays the same across calls and, where possible, across runs.
 * It keeps a JSON record of the Android ID, IMEI, colon-free Wi-Fi MAC, identifier and creation
 * time in two places: the app's shared preferences, and a file under external app storage or the
 * cache directory. getUniqId reads both stores and gathers the current device keys into static
 * fields. It then either reuses a stored identifier whose record shares at least one key with the
 * device, or generates a new UUID and writes it to both stores. The static fields are shared by
 * all instances, so the first non-empty result is kept for the whole process. composeJsonString
 * must run only after mUniqId and the three keys are set.
 */
package com.jalvatia.hailstone;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 保证设备唯一性标识算法
 */
@SuppressLint("NewApi")
public class HSUniqueID {
	// 唯一性标识
	private static final String COCO_UNIQUE_ID = "cocouid";
	// 设定preference文件名称
	private static final String COCO_SHAREDPREF_NAME = "coco_pref";
	// 存储设备信息的文件名
	private static final String ID_FILE_NAME = "/clog";
	// 相关设备标识的key值
	private static final String KEY_ANDROID_ID = "anid";
	private static final String KEY_IMEI = "imei";
	private static final String KEY_UNIQ_ID = "uniqid";
	private static final String KEY_TIME = "time";
	private static final String KEY_MAC = "mac";
	private static final String TAG = HSUniqueID.class.getName();

	/**
	 * Per-instance handle, created lazily by whichever preference method runs first, so either may
	 * be called first.
	 */
	private SharedPreferences mPref = null;
	/**
	 * Process-wide cache of the result; once it is non-empty, getUniqId returns it without reading
	 * storage or device keys again.
	 */
	private static String mUniqId = null;
	private static String mAnid = null;
	private static String mImei = null;
	private static String mMac = null;

	public HSUniqueID() {

	}

	/*
	 * 首先检查本地是否存在，如存在以存储值为最终唯一性标识 如不存在，则进行唯一性标识生成
	 * 并存储
	 */
	public String getUniqId(Context context) {

		if (!TextUtils.isEmpty(mUniqId)) {
			return mUniqId;
		}

		String preferenceUniqId = getDeviceInfoFromPreference(context);// 首先在preference中查找本应存储的json字符串
		String sdCardUniqId = getDeviceInfoFromSdcard(context);// sdcard中查找本应存储的json字符串

		// The keys are gathered before any comparison because compareSingleCache, compareBothCache
		// and composeJsonString all read these static fields rather than taking parameters.
		mAnid = getAndroidID(context);
		mImei = getIMEI(context);
		mMac = getMacAddress(context);
		
		/*
		 * 1.如果从preference和sdcard中均无法读取数据，则为首次运行软件，此时进行生成和存储
		 * 2.如果只有一处存在数据，读取其中存储的数据并与当前设备的key
		 * 值进行相关比对，如比对成功则把读取出的已有UniId值作为最终标识号，如果比对失败，则生成新的唯一性标识作
		 * 为最终标识号，然后进行相关存储工作 3.preference和sdcard中均存在数据时，
		 * 读取两处的数据并与当前设备的key值进行相关比对
		 */
		if (TextUtils.isEmpty(preferenceUniqId)
				&& TextUtils.isEmpty(sdCardUniqId)) {
			mUniqId = deviceUniqueIdentifier(mAnid, mImei);// 生成唯一标识

			// 读取本地时间，然后拼装json字符串,存入preferences和sdcard中
			String json = composeJsonString();
			// composeJsonString returns an empty string on failure; in that case nothing is
			// stored, but the freshly generated mUniqId is still returned.
			if (!TextUtils.isEmpty(json)) {
				saveDeviceInfoToPreference(context, json);
				saveDeviceInfoToSDCard(context, json);
			}

		} else if (TextUtils.isEmpty(preferenceUniqId)) {
			// 比对不同标识信息，如果相同返回对应uniqId，如不相同，产生新的uniqId并保存到数据接口
			String json = compareSingleCache(sdCardUniqId);
			if (!TextUtils.isEmpty(json)) {
				mUniqId = json;
				// The preference store gets a newly composed record with the current keys and
				// time, not a copy of the file's record, so the two stores can hold different
				// timestamps for the same identifier.
				saveDeviceInfoToPreference(context, composeJsonString());
			} else {
				mUniqId = deviceUniqueIdentifier(mAnid, mImei);// 生成唯一标识

				// 读取本地时间，然后拼装json字符串,存入preferences和sdcard中
				String jsonString = composeJsonString();
				saveDeviceInfoToPreference(context, jsonString);
				saveDeviceInfoToSDCard(context, jsonString);
			}

		} else if (TextUtils.isEmpty(sdCardUniqId)) {
			// 比对不同标识信息，如果相同返回对应uniqId，如不相同，产生新的uniqId并保存到数据接口
			String json = compareSingleCache(preferenceUniqId);
			if (!TextUtils.isEmpty(json)) {
				mUniqId = json;
				// As above, the file gets a new record with the current device keys and time
				// rather than a copy of the preference string.
				saveDeviceInfoToSDCard(context, composeJsonString());
			} else {
				mUniqId = deviceUniqueIdentifier(mAnid, mImei);// 生成唯一标识

				// 读取本地时间，然后拼装json字符串,存入preferences和sdcard中
				String jsonString = composeJsonString();
				saveDeviceInfoToPreference(context, jsonString);
				saveDeviceInfoToSDCard(context, jsonString);
			}
		} else {
			// This sets mUniqId itself, also when one record is not valid JSON.
			compareBothCache(context,sdCardUniqId, preferenceUniqId);
		}
		return mUniqId;
	}

	// 返回值正常则不为空，不正常时返回空串
	private String composeJsonString() {

		Long time = System.currentTimeMillis();
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put(KEY_ANDROID_ID, mAnid);
			json.put(KEY_IMEI, mImei);
			json.put(KEY_UNIQ_ID, mUniqId);
			json.put(KEY_MAC, mMac);
			json.put(KEY_TIME, time);
		} catch (JSONException ex) {
			Log.d(TAG,
					"compose json string error:"
							+ (ex.getMessage() != null ? ex.getMessage() : ""));
			return "";
		}
		return json.toString();
	}

	/*
	 * compare标准：三个key值，只要有一个相同并且uniqid不为空,则认为是同一数据源
	 */
	private String compareSingleCache(String cacheString) {
		// Stays empty unless a device key matches, so a caller sees "" both for no match and for a
		// matching record without a uniqid.
		String result = "";
		try {
			JSONObject json = new JSONObject(cacheString);
			String anid = json.optString(KEY_ANDROID_ID, "");
			String imei = json.optString(KEY_IMEI, "");
			String mac = json.optString(KEY_MAC, "");
			String uniid = json.optString(KEY_UNIQ_ID, "");

			// One equal key is enough. For example, a record whose Android ID equals the device's
			// but whose IMEI and MAC differ still matches. An empty stored field also equals an
			// empty current value.
			if (anid.equals(mAnid) || imei.equals(mImei) || mac.equals(mMac)) {
				result = TextUtils.isEmpty(uniid) ? "" : uniid;
			}

		} catch (JSONException ex) {
			Log.d(TAG,
					"cache data can not be changed to invalid json, error:"
							+ (ex.getMessage() != null ? ex.getMessage() : ""));
			return "";
		}

		return result;
	}

	/*
	 * 比较两个数据源数据，uniqId相同则直接采用；否则按各标识值的比对结果选择uniqId并写回另一数据源，
	 * 均不匹配时生成新的uniqId并存储
	 */
	private void compareBothCache(Context context,String sdCacheString,
			String preferenceCacheString) {

		try {
			JSONObject sdCacheJson = new JSONObject(sdCacheString);
			JSONObject preferenceCacheJson = new JSONObject(
					preferenceCacheString);

			String sdUniqId = sdCacheJson.optString(KEY_UNIQ_ID, "");
			String preferenceUniqId = preferenceCacheJson.optString(
					KEY_UNIQ_ID, "");

			// Equal identifiers are accepted without checking device keys or writing anything
			// back, and this includes the case where both are empty.
			if (sdUniqId.equals(preferenceUniqId)) {
				mUniqId = sdUniqId;
				return;
			}

			String sdAnid = sdCacheJson.optString(KEY_ANDROID_ID, "");
			String sdImei = sdCacheJson.optString(KEY_IMEI, "");
			String sdMac = sdCacheJson.optString(KEY_MAC, "");
			// optLong yields 0 when the time field is absent, so such a record counts as older
			// than any timestamped one.
			Long sdTime = sdCacheJson.optLong(KEY_TIME);

			String preferenceAnid = preferenceCacheJson.optString(
					KEY_ANDROID_ID, "");
			String preferenceImei = preferenceCacheJson.optString(KEY_IMEI, "");
			String preferenceMac = preferenceCacheJson.optString(KEY_MAC, "");
			Long preferenceTime = preferenceCacheJson.optLong(KEY_TIME);

			// Both records match a current key, so the earlier timestamp decides which identifier
			// wins.
			if ((sdAnid.equals(mAnid) || sdImei.equals(mImei) || sdMac.equals(mMac))
					&& (preferenceAnid.equals(mAnid) || preferenceImei
							.equals(mImei) || preferenceMac.equals(mMac))) {
				// 两者均匹配时，取时间较早者的uniqId
				if (sdTime < preferenceTime) {
					// The winning record's raw string is copied unchanged to the other store,
					// keeping its original time. For example, a file time of 100 and a preference
					// time of 200 keep the file's identifier. Equal times fall to the else branch,
					// which keeps the preference identifier.
					mUniqId = sdCacheJson.optString(KEY_UNIQ_ID, "");
					saveDeviceInfoToPreference(context, sdCacheString);
				} else {
					mUniqId = preferenceCacheJson.optString(KEY_UNIQ_ID, "");
					saveDeviceInfoToSDCard(context, preferenceCacheString);
				}
			} else if (sdAnid.equals(mAnid) || sdImei.equals(mImei) || sdMac.equals(mMac)) {
				mUniqId = sdCacheJson.optString(KEY_UNIQ_ID, "");
				saveDeviceInfoToPreference(context, sdCacheString);
			} else if (preferenceAnid.equals(mAnid)
					|| preferenceImei.equals(mImei)
					|| preferenceMac.equals(mMac)) {
				mUniqId = preferenceCacheJson.optString(KEY_UNIQ_ID, "");
				saveDeviceInfoToSDCard(context, preferenceCacheString);
			} else {
				mUniqId = deviceUniqueIdentifier(mAnid, mImei);// 生成唯一标识

				// 读取本地时间，然后拼装json字符串,存入preferences和sdcard中
				String jsonString = composeJsonString();
				saveDeviceInfoToPreference(context, jsonString);
				saveDeviceInfoToSDCard(context, jsonString);
			}
			
		} catch (JSONException ex) {
			Log.d(TAG,
					"compare both cache data error:"
							+ (ex.getMessage() == null ? "" : ex.getMessage()));
			// A record that is not valid JSON matches nothing, as when only one store holds data:
			// the other record's uniqid is kept if it matches, else a new one is made. Both stores
			// get the result.
			String json = compareSingleCache(sdCacheString);
			// The file record is tried first, so if both records would match, the file's
			// identifier is used.
			if (TextUtils.isEmpty(json)) {
				json = compareSingleCache(preferenceCacheString);
			}
			// Unlike the normal path, both stores are rewritten with a fresh record here, which
			// replaces the unparseable one.
			mUniqId = TextUtils.isEmpty(json) ? deviceUniqueIdentifier(mAnid, mImei) : json;
			String jsonString = composeJsonString();
			saveDeviceInfoToPreference(context, jsonString);
			saveDeviceInfoToSDCard(context, jsonString);
			return;
		}

	}

	// 如果本地preference存在相应的key值，则取出存在唯一标识key值对应的value并返回，否则返回空串
	private String getDeviceInfoFromPreference(Context ctx) {
		if (mPref == null) {
			mPref = ctx.getSharedPreferences(COCO_SHAREDPREF_NAME,
					Context.MODE_PRIVATE);
		}

		// An empty string means nothing was saved yet, and getUniqId treats that as a missing
		// record.
		return mPref.getString(COCO_UNIQUE_ID, "");
	}

	// 存储序列化的json数据到preference中的valuekey中
	private void saveDeviceInfoToPreference(Context ctx, String json) {

		if (!TextUtils.isEmpty(json)) {
			if (mPref == null) {
				mPref = ctx.getSharedPreferences(COCO_SHAREDPREF_NAME,
						Context.MODE_PRIVATE);
			}

			SharedPreferences.Editor editor = mPref.edit();
			editor.putString(COCO_UNIQUE_ID, json);
			// commit writes synchronously, so the record is persisted before getUniqId returns.
			editor.commit();
		}
	}

	// 获取sdcard中存储的序列化的json字符串，如果为空则返回空串
	private String getDeviceInfoFromSdcard(Context ctx) {

		String uid = "";

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			String[] publicDirArr = { Environment.DIRECTORY_DCIM,
					Environment.DIRECTORY_MUSIC };
			String dirRoot = "";

			// The app's own DCIM folder is tried before its MUSIC folder, and the first file with
			// non-empty content wins. Other apps can't read these folders.
			for (String dirName : publicDirArr) {
				// The path is built exactly as in saveDeviceInfoToSDCard, which is what lets a
				// later read find the file written earlier.
				dirRoot = ctx.getExternalFilesDir(dirName).getAbsolutePath();
				File previousFile = new File(dirRoot + ID_FILE_NAME);
				if (previousFile.exists()) {
					uid = readDeviceInfoFromFile(previousFile);

					if (!TextUtils.isEmpty(uid)) {
						return uid;
					}
				}
			}
		} else {
			// When external storage is not mounted, the cache directory is the only location used
			// for both reading and writing.
			String pathString = ctx.getCacheDir().getAbsolutePath();
			File previousFile = new File(pathString + ID_FILE_NAME);
			if (previousFile.exists()) {
				uid = readDeviceInfoFromFile(previousFile);

				if (!TextUtils.isEmpty(uid)) {
					return uid;
				}
			}
		}
		return uid;

	}

	// 读取文件内容并转换成字符串
	private String readDeviceInfoFromFile(File file) {

		FileInputStream is = null;
		try {
			is = new FileInputStream(file);
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			int data;
			// The file is read byte by byte into memory and decoded with the platform default
			// charset, matching the getBytes call in writeDeviceInfoToSDcard.
			while ((data = is.read()) != -1) {
				output.write(data);
			}
			return new String(output.toByteArray());
		} catch (FileNotFoundException e) {
			Log.d(TAG, "File:" + file.getName() + " not found");
		} catch (IOException e) {
			Log.d(TAG,
					"IOException:"
							+ (TextUtils.isEmpty(e.getMessage()) ? "unknow exception"
									: e.getMessage()));
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				Log.d(TAG,
						TextUtils.isEmpty(e.getMessage()) ? "unknow exception"
								: e.getMessage());
			}
		}
		// Reached only after an exception; the empty result looks the same as a missing file to
		// callers.
		return "";
	}

	// 存储序列化的json数据到sdcard或data/data/目录下
	private void saveDeviceInfoToSDCard(Context ctx, String jsonString) {

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String[] publicDirArr = { Environment.DIRECTORY_DCIM,
					Environment.DIRECTORY_MUSIC };
			String dirRoot = "";

			for (String dirName : publicDirArr) {
				dirRoot = ctx.getExternalFilesDir(dirName).getAbsolutePath();
				// Both folders get identical content, so either copy alone is enough for a later
				// read.
				writeDeviceInfoToSDcard(dirRoot, jsonString);
			}
		} else {
			String pathString = ctx.getCacheDir().getAbsolutePath();
			writeDeviceInfoToSDcard(pathString, jsonString);
		}

	}

	// 将json字符串写入指定目录下的文件中
	private void writeDeviceInfoToSDcard(String dirRoot, String jsonString) {
		FileOutputStream writeFileStream = null;
		File newFile = new File(dirRoot + ID_FILE_NAME);
		// If the file cannot be created, only this folder is skipped; the caller still goes on to
		// the next folder.
		if (!newFile.exists()) {
			try {
				newFile.createNewFile();
			} catch (IOException e) {
				Log.d(TAG, "create new file failed.");
				return;
			}
		}

		try {
			// A non-append FileOutputStream truncates the existing file, so it always holds only
			// the newest record.
			writeFileStream = new FileOutputStream(newFile);
			writeFileStream.write(jsonString.getBytes());
		} catch (Exception ex) {
			Log.d(TAG, "write file failed.");
		} finally {
			if (writeFileStream != null) {
				try {
					writeFileStream.close();
				} catch (Exception ex) {
					Log.d(TAG, "close FileOutPutStream failed.");
				}
			}
		}
	}

	/*
	 * 获取Android ID
	 */
	private String getAndroidID(Context context) {
		String ANDROID_ID = Settings.System.getString(
				context.getContentResolver(), Settings.Secure.ANDROID_ID);
		Log.d(TAG, "Settings.Secure.ANDROID_ID: " + ANDROID_ID);
		// An unknown Android ID is empty, like an unknown IMEI or MAC.
		return ANDROID_ID == null ? "" : ANDROID_ID;
	}

	// 获取IMEI号，需要READ_PHONE_STATE权限
	private String getIMEI(Context context) {

		String IMEI = "";
		int permissionState = context
				.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE);
		// Without the permission the IMEI stays empty, and then it matches any stored record whose
		// IMEI field is also empty.
		if (permissionState == PackageManager.PERMISSION_GRANTED) {
			TelephonyManager TelephonyMgr = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (TelephonyMgr == null) {
				Log.d(TAG, "get TELEPHONY_SERVICE failed.");
				return "";
			}
			IMEI = TelephonyMgr.getDeviceId();
		}

		return IMEI == null ? "" : IMEI;
	}

	// 获取wifi的mac地址并去掉其中的冒号，需要ACCESS_WIFI_STATE权限
	private String getMacAddress(Context context){
		
		String macAddress = "";
		int permissionState = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE);
		if (permissionState == PackageManager.PERMISSION_GRANTED) {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);  
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();   
			if(wifiInfo != null){
				macAddress = wifiInfo.getMacAddress();  
			}
		}
		// getMacAddress may yield null, so it is normalized to empty before the colons are
		// stripped.
		if(macAddress == null){
			macAddress = "";
		}
		// Stored records hold this colon-free form, so comparisons with saved MAC values use the
		// same format.
		macAddress = macAddress.replaceAll(":", "");
		return macAddress; 
	}

	/*
	 * 由android id与设备号的hash值组合作为高64位，当前时间作为低64位，生成设备唯一标识
	 */
	private String deviceUniqueIdentifier(String androidID,
			String deviceID) {
		// The widening cast sign-extends a negative hash, but those extra bits are then shifted
		// out.
		long results = androidID.hashCode();
		// The Android ID hash is shifted into the upper 32 bits and the device-ID hash fills the
		// lower 32 bits. Together they form the UUID's high 64 bits.
		results = (results << 32) | (deviceID.hashCode() & 0xFFFFFFFFL);
		// The low 64 bits are the creation time in milliseconds, so identifiers generated at
		// different milliseconds on the same device differ. This constructor uses the two longs as
		// given without setting version bits, and toString prints them as 36 hex-and-dash
		// characters.
		UUID uuid = new UUID(results, System.currentTimeMillis());
		return uuid.toString();
	}

}
