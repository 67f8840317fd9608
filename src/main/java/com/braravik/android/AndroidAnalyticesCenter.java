/*
 * Static wrapper over the Flurry agent. start keeps the activity in a static field and posts a
 * task to AndroidBaseActivity's shared handler; that task opens a Flurry session with the given
 * app ID and turns on verbose logging. stop posts a task that ends the session for the activity
 * that start stored, so start must come first. The other methods call FlurryAgent straight away on
 * the caller's thread.
 */
package com.braravik.android;

import android.app.Activity;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.util.Map;

public class AndroidAnalyticesCenter {
	private static final String TAG = "ege_" + AndroidAnalyticesCenter.class.getSimpleName();

	private static Activity mActivity = null;

    AndroidAnalyticesCenter() {}

    public static void start(Activity activity, String appID) {
    	// Kept so that stop can end the session for the same activity; it stays null until start
    	// runs.
    	mActivity = activity;
    	class startFlurryRunnable implements Runnable
    	{
    		private Activity mActivity = null;
    		private String mAppID      = null;
    		
    		startFlurryRunnable(Activity activity, String appID)
    		{
    			mActivity = activity;
    			mAppID    = appID;
    		}
    		
    		@Override
    		public void run()
    		{
    			Log.d(TAG, "Start flurry agent(appID: " + mAppID + ") ...");
    			
    			FlurryAgent.onStartSession(mActivity, mAppID);
    			FlurryAgent.setLogEnabled(true);
          		FlurryAgent.setLogEvents(true);
	
          		FlurryAgent.setLogLevel(Log.VERBOSE);
          		
    			Log.d(TAG, "Start flurry agent OK");
    		}
    	}
    	
    	// Posted to the shared handler, so the session starts on that handler's looper thread,
    	// whatever thread called start.
    	AndroidBaseActivity.getHandler().post(new startFlurryRunnable(mActivity, appID));
    }

    public static void stop() {
    	class stopFlurryRunnable implements Runnable
    	{
    		private Activity mActivity = null;
    		
    		stopFlurryRunnable(Activity activity)
    		{
    			mActivity = activity;
    		}
    		
    		@Override
    		public void run()
    		{
    			Log.d(TAG, "Stop flurry agent ...");
    			
    			FlurryAgent.onEndSession(mActivity);
    			
    			Log.d(TAG, "Stop flurry agent OK");
    		}
    	}
    	
    	// Captures the activity stored by the latest start call at the moment stop is called.
    	AndroidBaseActivity.getHandler().post(new stopFlurryRunnable(mActivity));
    }
    
    public static void setLogEnabled(boolean logEnable) {
    	FlurryAgent.setLogEnabled(logEnable);
    }

    public static void logEvent(String strEvent, Map<String, String> keyValue) {
    	FlurryAgent.logEvent(strEvent, keyValue);
    }

    public static void error(String errorID, String message, String errorClass) {
    	FlurryAgent.onError(errorID, message, errorClass);
    }

    public static void setUserID(String userID) {
    	FlurryAgent.setUserId(userID);
    }

    public static void setAge(int age) {
    	FlurryAgent.setAge(age);
    }

    public static void setGender(int gender) {
    	// Narrowed to a byte, so only values from -128 to 127 keep their value; 256, for example,
    	// becomes 0.
    	FlurryAgent.setGender((byte)gender);
    }
}
