/*
 * Stores event messages that could not be sent and later posts them in batches. cacheData appends
 * one message under the next numbered key. uploadCachedData reads every stored message into
 * memory, wipes the file and hands the list to doUpload. doUpload posts the batches on a
 * background thread and passes each message of a failed batch back to cacheData, so until then
 * pending messages exist only in that list.
 */
package com.jalvatia.hailstone;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalvatia.hailstone.HSUtils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps unsent messages in a private preferences file. They are stored under numbered keys
 * CachedData1 to CachedDataN, and CachedNumber holds N. cacheData and uploadCachedData hold the
 * class lock, so no two threads read the same N and nothing is cached between a read and a clear.
 */
public class HSDataCache {

	/**
	 * Cap on stored messages: once CachedNumber reaches 1000, cacheData returns without storing,
	 * and new messages are dropped until an upload empties the file.
	 */
	private static final int MAX_CACHED_NUMBER = 1000;
	/**
	 * Messages per POST; batch k in doUpload covers list indices k*20 through k*20+19.
	 */
	private static final int PER_MSG_DATA_COUNT = 20;

	private static final String LOG_TAG = "HSDataCache";
	private static final String CACHE_PREFERENCE = "HSCachePreference";
	private static final String KEY_DATA = "CachedData";
	private static final String KEY_DATA_NUM = "CachedNumber";

	public static synchronized void cacheData(String needCacheData) {
		try {
			Context context = Utils.getContext();
			SharedPreferences sharedPref = context.getSharedPreferences(
					CACHE_PREFERENCE, Context.MODE_PRIVATE);
			if (sharedPref == null) {
				return;
			} else {
				// A missing count reads as 0, so the first message goes to CachedData1; with a
				// count of 4 the message is written as CachedData5 and the count becomes 5 in the
				// same commit.
				int cachedDataNum = sharedPref.getInt(KEY_DATA_NUM, 0);
				if (cachedDataNum >= MAX_CACHED_NUMBER) {
					return;
				} else {
					int curDataNum = cachedDataNum + 1;
					String curDataKeyName = KEY_DATA + curDataNum;
					SharedPreferences.Editor editor = sharedPref.edit();
					editor.putString(curDataKeyName, needCacheData);
					editor.putInt(KEY_DATA_NUM, curDataNum);
					editor.commit();
				}
			}
			HSInstance.LogD(LOG_TAG, "data cached : " + needCacheData);
		} catch (Exception e) {
			HSInstance.LogE(LOG_TAG, "Error when cache data : " + needCacheData);
			e.printStackTrace();
		}
	}

	public static synchronized void uploadCachedData(final String curUrl) {
		try {
			// Checked before anything is read, so while offline the cache stays intact for a later
			// call.
			if (!Utils.networkAvailable()) {
				HSInstance.LogD(LOG_TAG,
						"Network is not reachable when upload cache data");
				return;
			}
			Context context = Utils.getContext();
			SharedPreferences sharedPref = context.getSharedPreferences(
					CACHE_PREFERENCE, Context.MODE_PRIVATE);
			if (sharedPref == null) {
				return;
			} else {
				int curCachedNum = sharedPref.getInt(KEY_DATA_NUM, 0);
				HSInstance.LogD(LOG_TAG, "Now cached data count : " + curCachedNum);
				if (curCachedNum <= 0) {
					return;
				} else {
					final List<String> allCachedData = new ArrayList<String>();
					for (int i = 1; i <= curCachedNum; i++) {
						String curData = sharedPref.getString(KEY_DATA + i, "");
						allCachedData.add(curData);
					}
					SharedPreferences.Editor editor = sharedPref.edit();
					// clear removes every key, CachedNumber included, so messages cached after
					// this start again at CachedData1.
					editor.clear();
					editor.commit();
					
					doUpload(allCachedData, curUrl);
				}
			}
		} catch (Exception e) {
			HSInstance.LogE(LOG_TAG, "Error when uploading cache data");
			e.printStackTrace();
		}
	}

	// Uploads the cached data in batches and caches again whatever failed.
	private static void doUpload(final List<String> allCachedData,
			final String curUrl) {
		new Thread() {
			@Override
			public void run() {
				try {
					int allCachedSize = allCachedData.size();
					int curIndex = 0, totalVerifiedIndex = 0;
					boolean uploadRes = false;
					String curMessage = "";
					List<Integer> verifiedSuccessIndex = new ArrayList<Integer>();
					for (int i = 0; i < allCachedSize; i++) {
						curMessage += allCachedData.get(i);
						curIndex += 1;
						// A batch is posted at every 20th message and at the last one; with 45
						// messages, posts happen at counts 20, 40 and 45 as batches 0, 1 and 2.
						if (0 != curIndex % PER_MSG_DATA_COUNT && curIndex != allCachedSize) {
							curMessage += "&&";
						} else {
							uploadRes = Utils.doPost(curUrl, curMessage);
							if (uploadRes) {
								verifiedSuccessIndex.add(totalVerifiedIndex);
							}
							totalVerifiedIndex += 1;
							curMessage = "";
						}
					}
					int verifiedIndexSize = verifiedSuccessIndex.size();
					// Successful batches are removed from the highest down so earlier indices
					// never shift; if batches 0 and 2 of 45 succeed, indices 44 to 40 then 19 to 0
					// go, leaving batch 1.
					for (int i = verifiedIndexSize - 1; i >= 0; i--) {
						int curRemoveIndex = verifiedSuccessIndex.get(i);
						HSInstance.LogD(LOG_TAG, "Current remove index : " + curRemoveIndex);
						int begin = curRemoveIndex * PER_MSG_DATA_COUNT, end = (curRemoveIndex + 1) * PER_MSG_DATA_COUNT - 1;
						for (int j = end; j >= begin; j--) {
							HSInstance.LogD(LOG_TAG, "The real remove index : " + j);
							if (j < allCachedSize) {
								allCachedData.remove(j);
								HSInstance.LogD(LOG_TAG, "Index of data removed is : " + j);
							}
						}
					}
					int leftCount = allCachedData.size();
					HSInstance.LogD(LOG_TAG, "left count : " + leftCount);
					// Each leftover goes through cacheData again, after anything cached meanwhile,
					// and is dropped if the cap is reached.
					for (int i = 0; i < leftCount; i++) {
						String curData = allCachedData.get(i);
						cacheData(curData);
					}
				} catch (Exception e) {
					HSInstance.LogE(LOG_TAG, "Error when uploading cache data to server");
					e.printStackTrace();
				}
			}
		}.start();
	}
}
