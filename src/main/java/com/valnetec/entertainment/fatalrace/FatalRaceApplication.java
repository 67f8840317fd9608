/*
 * Process-wide Application that sets up crash reporting, fills the shared AdaptData with itself
 * and its three design tables, and hands two lifecycle events to AdaptEntryHelper.
 * attachBaseContext runs before onCreate, so the first event sees an AdaptData whose fields
 * onCreate has not yet set. A failure in either hand-off kills the process. onCreate also loads an
 * optional native library, creates empty placeholder files and copies a preferences asset once.
 * The class also keeps a list of activities, so exit can finish them before ending the VM.
 */
package com.valnetec.entertainment.fatalrace;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

public class FatalRaceApplication extends Application {

    public static final String TAG = "ege_android_app";


    /**
     * Set in onCreate, so getApp returns null to anything that calls it earlier, such as code run
     * from attachBaseContext.
     */
    private static FatalRaceApplication sApp;

    public static FatalRaceApplication getApp() {
        return sApp;
    }

    private AdaptData mAdaptData = new AdaptData();

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics(), new CrashlyticsNdk());

        sApp = this;

        mAdaptData.app = this;
        mAdaptData.logTag = getResources().getString(R.string.log_tag);
        mAdaptData.channelConfigTable = new ChannelConfigTable();
        mAdaptData.IAPItemTable = new IAPItemTable();
        mAdaptData.purchaseSDKParamTable = new PurchaseSDKParamTable();

        // UnsatisfiedLinkError is an Error, not an Exception, so it is caught by name; either way
        // the failure is only logged and start-up goes on.
        try {
            // load the optional native library only when it is bundled
            if (new File(getApplicationInfo().nativeLibraryDir, "/libmegjb.so").exists()) {
                System.loadLibrary("megjb");
                Log.d(TAG, "loaded megjb");
            }
        } catch (Exception | UnsatisfiedLinkError e) {
            Log.d(TAG, "System.loadLibrary(\"megjb\" threw exception: " + e.toString());
        }

        try {
            // Runs after the tables are set, so the handler sees a filled AdaptData. On any
            // exception the stack trace is printed and the process is killed.
            AdaptEntryHelper.invokeAdaptEntryMethod(AdaptData.Event.Event_Application_onCreate, mAdaptData, this);
        } catch (Exception e) {
            e.printStackTrace();
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        // Each placeholder is created empty only when absent. The two directory names differ in
        // case, so on case-sensitive storage they are separate directories.
        createDummyFile("Files", "mobile.so");
        createDummyFile("files", "iapSplash.dat");


        // copy the bundled preferences asset into shared_prefs
        copyAssetFile("68e3b3a5-4a51-4220-b07b-3863f158d01f/68e3b3a5-4a51-4220-b07b-3863f158d01f.xml",
                "shared_prefs", "mario-user-prefs.xml");
    }

    /**
     * A missing asset is skipped silently. An existing target is never overwritten, so the copy
     * happens once and later changes to the file are kept; a copy that fails is removed, so the
     * next start copies again.
     */
    private void copyAssetFile(String assetName, String dir, String newFileName) {
        InputStream myInput = null;
        try {
            myInput = getApplicationContext().getAssets().open(assetName);
        } catch (IOException e) {
            return;
        }

        OutputStream myOutput = null;
        File newFile = null;
        try {
            File file = new File(getApplicationInfo().dataDir, dir);
            file.mkdirs();
            // The target path is dataDir/dir/newFileName, for example
            // dataDir/shared_prefs/mario-user-prefs.xml for the call in onCreate.
            String outFileName = String.format("%s/%s/%s", getApplicationInfo().dataDir, dir, newFileName);

            newFile = new File(outFileName);
            if (!newFile.exists()) {

                myOutput = new FileOutputStream(outFileName);
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at end of stream, which ends the loop; each chunk is at most
                // 1024 bytes.
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }
                myInput.close();
                myOutput.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (myOutput != null) {
                try {
                    myOutput.close();
                } catch (IOException ignored) {
                }
                newFile.delete();
            }
        } finally {
            try {
                // This also closes the input when the target already existed or an error occurred;
                // closing it a second time after a successful copy is harmless.
                myInput.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void createDummyFile(String dir, String fileName) {
        File dummy = new File(getApplicationInfo().dataDir, dir);
        dummy.mkdirs();
        dummy = new File(dummy.getPath(), fileName);
        if (!dummy.exists()) try {
            dummy.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public AdaptData getAdaptData() {
        return mAdaptData;
    }

    @Override
    protected void attachBaseContext(Context base) {
        Log.d(TAG, "FatalRaceApplication.attachBaseContext");
        try {
            // Runs before super.attachBaseContext, so the handler gets the raw base context while
            // this Application has none attached yet.
            AdaptEntryHelper.invokeAdaptEntryMethod(AdaptData.Event.Event_Application_attachBaseContext_beforeSuperCall, mAdaptData, this, base);
        } catch (Exception e) {
            e.printStackTrace();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        super.attachBaseContext(base);
    }

    private String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : am.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
    }

    private List<Activity> mList = new LinkedList<Activity>();

    /**
     * Each added activity stays in the list until exit runs; null entries are skipped there.
     */
    public void addActivity(Activity activity) {
        mList.add(activity);
    }

    /**
     * System.exit(0) in finally ends the process even if one of the finish calls throws.
     */
    public void exit() {
        try {
            for (Activity activity : mList) {
                if (activity != null)
                    activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            System.exit(0);
        }
    }

    private Method mAdaptEntryMethod_onEvent;
}
