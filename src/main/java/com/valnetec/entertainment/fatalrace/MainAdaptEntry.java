/*
 * Handles two adaptation events against a shared AdaptData. On application creation it reads the
 * channel id from string resources, finds that channel's row in channelConfigTable, and copies the
 * row's name, logo, update flag and expensive-item flag into AdaptData. On the exit event it asks
 * the application to exit, and any other event does nothing.
 */
package com.valnetec.entertainment.fatalrace;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

//------------------------------------------------------------  
// 主要入口函数
//------------------------------------------------------------  

public class MainAdaptEntry {

	public static void onEvent(AdaptData.Event event, AdaptData adaptData,
			Object... params) throws ClassNotFoundException,
			NoSuchMethodException, InvocationTargetException,
			IllegalAccessException {
		if (event == AdaptData.Event.Event_Application_onCreate) {

			// 获取channelId
			Context context = adaptData.app;
			Resources res = context.getResources();

			// channelID has to be set before the table lookup below, because it is the key of the
			// row.
			adaptData.channelID = context.getResources().getString(
					R.string.channelId);
			Log.d(adaptData.logTag, "cocoRedeemAppID: "
					+ context.getResources()
							.getString(R.string.cocoRedeemAppID)
					+ "channelid = " + adaptData.channelID);

			// 构建channel兼容信息
			// If channelConfigTable has no row for this channelID, channel is null and the next
			// line throws.
			Map<String, String> channel = adaptData.channelConfigTable.getTable().get(adaptData.channelID);
			// Column names come from string resources, so the keys in each channel row must match
			// those resource values exactly.
			adaptData.channelName = channel.get(res
					.getString(R.string.channelConfigTable_column_channelName));
			adaptData.logoUI = channel.get(res
					.getString(R.string.channelConfigTable_column_logoUI));
			// Boolean.parseBoolean returns true only for "true", ignoring case. A missing cell
			// (null) or any other text gives false.
			adaptData.apkUpdateEnabled = Boolean.parseBoolean(channel.get(res
					.getString(R.string.channelConfigTable_column_apkUpdateEnabled)));
			adaptData.expensiveIAPItemEnabled = Boolean.parseBoolean(channel.get(res
					.getString(R.string.channelConfigTable_column_expensiveIAPItemEnabled)));

		} else if (event == AdaptData.Event.Event_Exit) {
			FatalRaceApplication.getApp().exit();
		}
	}

}
