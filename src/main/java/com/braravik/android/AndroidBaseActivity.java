/*
 * Base activity that hosts the native engine. Class initialization logs device info and loads the
 * "ege.core.android" library once per process. onCreate stores the activity in a static context
 * and reads its manifest entry and any saved native state. It then builds an AndroidView with
 * storage paths, package data, SDK level and screen size, and sets that view, inside a
 * RelativeLayout, as the content. Lifecycle, back, configuration, low-memory and focus events are
 * forwarded to AndroidJNILib. Static helpers give code without an activity reference the current
 * activity, the handler and the layout, and post UI work such as the loading screen or URL opening
 * to that handler.
 */
package com.braravik.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.widget.RelativeLayout;

public class AndroidBaseActivity extends Activity {
	/**
	 * onCreate reads the saved native state from this bundle key as a byte array.
	 */
	protected static final String KEY_NATIVE_SAVED_STATE = "android:native_state";
	protected static final String LOG_TAG = "ege_" + AndroidBaseActivity.class.getSimpleName();

	/**
	 * Set in each onCreate, so it holds the latest created instance. getAppActivity and
	 * getAndroidView depend on at least one onCreate having run.
	 */
	protected static Context sContext;
	/**
	 * Made during class initialization, so it is bound to the looper of the thread that first
	 * loads this class; every runnable posted here runs on that thread.
	 */
	protected static Handler sHandler = new Handler();
	private static RelativeLayout mViewGroup;
	/**
	 * Set by setLoadingActivity and cleared by hideLoadingUI.
	 */
	private static Activity mLoadingActivity;

	protected AndroidView mView;
	protected AndroidUserSystem mAndroidUserSystem;

    public static RelativeLayout getLayout() {
        return mViewGroup;
    }

	public void setLoadingActivity(Activity a) {
		mLoadingActivity = a;
	}

	public static void showLoadingUI() {
		Log.d(LOG_TAG, "showLoadingUI");
		class startLoadingActivityRunnable implements Runnable {
			private Context mCtx;

			startLoadingActivityRunnable(Context ctx) {
				mCtx = ctx;
			}

			public void run() {
				Intent i = new Intent(mCtx, LoadingActivity.class);
				mCtx.startActivity(i);
			}
		}

		getHandler().post(new startLoadingActivityRunnable(getAppContext()));
	}

	public static void hideLoadingUI() {
		Log.d(LOG_TAG, "hideLoadingUI");
		class finishLoadingActivityRunnable implements Runnable {
			private Activity mActivity;

			finishLoadingActivityRunnable(Activity a) {
				mActivity = a;
			}

			public void run() {
				if (mActivity != null) {
					mActivity.finish();
				}
			}
		}

		// The runnable keeps the current reference before the field is cleared below, so a later
		// setLoadingActivity does not change which activity this call finishes. With no loading
		// activity set, the runnable does nothing.
		getHandler().post(new finishLoadingActivityRunnable(mLoadingActivity));
		mLoadingActivity = null;
	}

	public static Context getAppContext() {
		return sContext;
	}

	public static Activity getAppActivity() {
		return (Activity) sContext;
	}

	public static Handler getHandler() {
		return sHandler;
	}

	public static AndroidView getAndroidView() {
		// Needs sContext to be an AndroidBaseActivity that has finished onCreate.
		AndroidBaseActivity activity = (AndroidBaseActivity) getAppActivity();
		return activity.mView;
	}

	/**
	 * Load the native library with the given name
	 */
	static void LoadLibrary(String libName) {
		// UnsatisfiedLinkError is only reported, so class initialization still succeeds and native
		// calls fail later when they are first made.
		try {
			System.out.println("Load '" + libName + "' library ...");
			System.loadLibrary(libName);
			System.out.println("Load '" + libName + "' library OK");
		} catch (UnsatisfiedLinkError e) {
			System.err.println("Load '" + libName + "' library failed(" + e + ")");
		}
	}

	// Load the native game library
	static {
		// Runs once, when the class is first initialized, before any instance's onCreate.
		Log.d(LOG_TAG, "Phone info is:\n" + AndroidUtils.GetDeviceInfo());
		LoadLibrary("ege.core.android");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each new instance overwrites the shared static context.
		sContext = this;

		mAndroidUserSystem = new AndroidUserSystem();

		// gets information about the activity from the manifest
		ActivityInfo ai;
		try {
			// Uses the component of the starting intent; the packageName of the result goes to the
			// native view.
			ai = getPackageManager().getActivityInfo(getIntent().getComponent(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			// An activity missing from the manifest stops creation with an unchecked exception.
			throw new RuntimeException("Error getting activity info", e);
		}

		// we need to see if we have a saved native state that we need to
		// restore in
		// the case where the system killed the game but not the activity
		byte[] savedState = null;
		// savedInstanceState is null on a fresh launch, so the native view then gets null as its
		// saved state.
		if (savedInstanceState != null) {
			savedState = savedInstanceState.getByteArray(KEY_NATIVE_SAVED_STATE);
		}

		// Display width and height are read once here and passed to the native view. Later
		// configuration changes reach the engine through onConfigurationChanged.
		Display display = getWindowManager().getDefaultDisplay();

        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath();  //SDPath
        String filesDir = this.getFilesDir().getAbsolutePath();

        ApplicationInfo appInfo = getAppContext().getApplicationInfo();
		mView = new AndroidView(this);
		mView.init(this, this.getAppContext(), this.getAssets(), filesDir, filePath, ai.packageName, appInfo.sourceDir, Build.VERSION.SDK_INT, savedState, display.getWidth(), display.getHeight());
		// Held statically so getLayout lets other code add views over the game view.
		mViewGroup = new RelativeLayout(this.getAppContext());
		mViewGroup.addView(mView);
		this.setContentView(mViewGroup);
	}

	@Override
	public void onBackPressed() {
		Log.d(LOG_TAG, "onBackPressed");
		// The engine decides first; only when it returns false does the default back behavior run.
		if (AndroidJNILib.OnBackPressed()) {
			// returning true means they've handled it
			return;
		}

		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		Log.d(LOG_TAG, "onDestroy");
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		Log.d(LOG_TAG, "onPause");
		super.onPause();

		AndroidJNILib.OnPauseActivity();
	}

	@Override
	protected void onResume() {
		Log.d(LOG_TAG, "onResume");
		super.onResume();

		AndroidJNILib.OnResumeActivity();
	}

	@Override
	protected void onStop() {
		Log.d(LOG_TAG, "onStop");
		super.onStop();

		AndroidJNILib.OnStopActivity();
	}

	@Override
	protected void onRestart() {
		Log.d(LOG_TAG, "onRestart");
		super.onRestart();

		AndroidJNILib.OnRestartActivity();
	}

	@Override
	protected void onStart() {
		Log.d(LOG_TAG, "onStart");
		super.onStart();

		AndroidJNILib.OnStartActivity();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		AndroidJNILib.onConfigureChanged(newConfig);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		AndroidJNILib.onMemoryLow();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		AndroidJNILib.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public static void quitApp() {
		Log.d(LOG_TAG, "quitApp");
		// Kills this process at once, so no further lifecycle callbacks run.
		android.os.Process.killProcess(AndroidUtils.getCurPID());
	}

	public static String getImei() {
		// Uses the telephony service's device ID, which requires the phone-state permission.
		return ((TelephonyManager) getAppContext().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	}

	public static String getVersion() {
		String version = "unknown_version";
		// Any failure, including a missing activity, leaves "unknown_version" as the result.
		try {
			version = getAppActivity().getPackageManager().getPackageInfo(getAppActivity().getPackageName(), 0).versionName;
		} catch (Exception e) {
		}

		return version;
	}

	public static void openURL(final String url) {
		class openURLRunnable implements Runnable {
			private String mURL;

			openURLRunnable(String url) {
				mURL = url;
			}

			public void run() {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(mURL));
				AndroidBaseActivity.getAppActivity().startActivity(i);
			}
		}

		String urlExt = url;
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			urlExt = "http://" + url;
		}

		// The view intent is started from the current app activity on the handler's thread.
		getHandler().post(new openURLRunnable(urlExt));
	}

}
