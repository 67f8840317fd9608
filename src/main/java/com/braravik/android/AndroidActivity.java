/*
 * Runs the game's main screen: the base class builds the native view, and this class adds channel
 * settings, analytics and a hook into channel-specific code. In onCreate, the base setup runs
 * first. It then keeps the screen on and takes the AdaptData shared through the application
 * object. It pushes language and channel values to the engine through ClientJNI and sets up
 * Firebase Analytics and Facebook event logging. Each lifecycle callback here runs the superclass
 * logic first, then sends a matching AdaptData.Event to AdaptEntryHelper. If that dispatch throws,
 * the stack trace is printed and the activity finishes.
 */
package com.braravik.android;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.valnetec.entertainment.fatalrace.AdaptData;
import com.valnetec.entertainment.fatalrace.AdaptEntryHelper;
import com.valnetec.entertainment.fatalrace.ClientJNI;
import com.valnetec.entertainment.fatalrace.CustomerServiceActivity;
import com.valnetec.entertainment.fatalrace.FatalRaceApplication;
import com.facebook.FacebookSdk;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AndroidActivity extends AndroidBaseActivity {

    private FirebaseAnalytics mFirebaseAnalytics;
    private AdaptData mAdaptData;

    /**
     * Bound in the native library that AndroidBaseActivity's static initializer loads. If that
     * load failed, calling this throws UnsatisfiedLinkError.
     */
    public static native void initGameSettings(boolean debug, String packageName, String buildName, String versionName,boolean channelFlag);

    public AdaptData getAdaptData() {
        return mAdaptData;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String log_tag = getResources().getString(com.luckydice.imracer.R.string.log_tag);
        Log.d(log_tag, "androidactivity  onCreate begin");
        // The base onCreate stores this activity as the static app context, creates the
        // AndroidView and sets the content view, so all of that exists before any settings go to
        // the engine.
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // AdaptData comes from the application object, so it lives beyond this activity and is the
        // same object every activity instance gets.
        mAdaptData = FatalRaceApplication.getApp().getAdaptData();
        FatalRaceApplication.getApp().addActivity(this);
        // Points the shared AdaptData at the current activity; a recreated activity replaces the
        // earlier reference.
        mAdaptData.activity = this;
        // The language picked in SwitchLanguageActivity, then the channel settings that
        // MainAdaptEntry read, go to the engine.
        mAdaptData.mLanguage = getIntent().getIntExtra("activity_language", mAdaptData.mLanguage);
        // Without an "activity_language" extra, getIntExtra returns the stored mLanguage, so the
        // engine gets the previous value unchanged.
        ClientJNI.setLanguage(mAdaptData.mLanguage);
        ClientJNI.setChannelID(mAdaptData.channelID);
        ClientJNI.setChannelName(mAdaptData.channelName);
        ClientJNI.setLogoUI(mAdaptData.logoUI);
        ClientJNI.enableUpdate(mAdaptData.apkUpdateEnabled);
        ClientJNI.enableExpensiveIAPItem(mAdaptData.expensiveIAPItemEnabled);

        // Must be set before onStart runs, because onStart writes user properties through this
        // field.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Log.d(log_tag, "facebookSDK  status: " + FacebookSdk.isInitialized());

        FacebookSdk.setAutoLogAppEventsEnabled(true);

        // A failure here only finishes the activity; the closing log line below still runs.
        try {
            AdaptEntryHelper.invokeAdaptEntryMethod(AdaptData.Event.Event_Activity_onCreate, mAdaptData, this);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

        Log.d(log_tag, "androidactivity  onCreate end");
    }

    @Override
    protected void onStart() {
        super.onStart();

        ConnectivityManager conMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when no network is active, which is recorded as "not
        // found".
        NetworkInfo info = conMgr.getActiveNetworkInfo();

        if (info != null) {
            mFirebaseAnalytics.setUserProperty("internet_connection", info.getTypeName());
        } else {
            mFirebaseAnalytics.setUserProperty("internet_connection", "not found");
        }


        // Recorded as milliseconds since the epoch, written as a decimal string.
        mFirebaseAnalytics.setUserProperty("current_date", Long.toString(System.currentTimeMillis()));

        try {
            AdaptEntryHelper.invokeAdaptEntryMethod(AdaptData.Event.Event_Activity_onStart, mAdaptData, this);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        // The flag is set before dispatch, so channel code that reads activityPaused sees the new
        // state.
        mAdaptData.activityPaused = true;
        try {
            AdaptEntryHelper.invokeAdaptEntryMethod(AdaptData.Event.Event_Activity_onPause, mAdaptData, this);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        mAdaptData.activityPaused = false;
        try {
            AdaptEntryHelper.invokeAdaptEntryMethod(AdaptData.Event.Event_Activity_onResume, mAdaptData, this);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Only AdaptData goes with this event and the onStop, onRestart events. onCreate,
            // onStart, onPause and onResume also pass this activity.
            AdaptEntryHelper.invokeAdaptEntryMethod(AdaptData.Event.Event_Activity_onDestroy, mAdaptData);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    public void startCustomerServiceActivity() {
        Intent intent = new Intent(this, CustomerServiceActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // Passes on the request code, the result code and the result Intent, which may be
            // null.
            AdaptEntryHelper.invokeAdaptEntryMethod(AdaptData.Event.Event_Activity_onActivityResult, mAdaptData, requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            AdaptEntryHelper.invokeAdaptEntryMethod(AdaptData.Event.Event_Activity_onStop, mAdaptData);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            AdaptEntryHelper.invokeAdaptEntryMethod(AdaptData.Event.Event_Activity_onRestart, mAdaptData);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        try {
            // Forwards the Intent that was delivered to the running instance; getIntent() still
            // returns the one it was started with.
            AdaptEntryHelper.invokeAdaptEntryMethod(AdaptData.Event.Event_Activity_onNewIntent, mAdaptData, newIntent);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

}
