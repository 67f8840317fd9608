package com.jalvatia.hailstone;

import android.content.Context;

/**
 * What the caller fills in before HSInstance.initialized: the context, the app id and game name
 * reported to the services, the channel and the game server number.
 */
public class HSAppInfo {
	public Context mContext;
	public String mAppID;
	public String mGameName;
	public String mChannel;
	public String mServer;

	@Override
	public String toString() {
		return "appID=" + mAppID + ", gameName=" + mGameName + ", channel=" + mChannel
				+ ", server=" + mServer;
	}
}
