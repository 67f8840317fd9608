/*
 * Runs the app's whole start in one Robolectric test and checks each step by its visible effects.
 * The application's setup is read from Fabric, AdaptData and the files it writes. The language
 * picker's dialog starts the game activity, and the game activity's lifecycle, surface, touch, key
 * and back events are checked. Engine calls are read back through EngineCalls, which must be
 * recording before anything runs. MainAdaptEntry calls are counted from ShadowLog, whose messages
 * build up over the test, so those counts are running totals. A second test puts an unloadable
 * native library in place and expects the application's onCreate to finish anyway.
 */
package com.luckydice.imracer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.braravik.android.AndroidActivity;
import com.braravik.android.AndroidBaseActivity;
import com.braravik.android.AndroidView;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.facebook.FacebookSdk;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.valnetec.entertainment.fatalrace.AdaptData;
import com.valnetec.entertainment.fatalrace.FatalRaceApplication;
import com.valnetec.entertainment.fatalrace.SwitchLanguageActivity;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The app's start, as the host makes it: the application from the manifest, the launcher's
 * language picker, then the game screen with the engine stand-in. It does the host's part that
 * Robolectric lacks: creating the manifest's facebook init provider and playing the surface
 * callbacks on AndroidView's holder. README's start command runs this test.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Counts the log messages that exactly equal this "found:" line. The log is not cleared
     * between steps, so the count is a running total.
     */
    private static long mainEntryCalls() {
        // Matching the whole message rather than a prefix means only MainAdaptEntry is counted,
        // not the other entry classes that AdaptEntryHelper reports.
        return ShadowLog.getLogs().stream()
                .filter(log -> log.msg.equals("found: com.valnetec.entertainment.fatalrace.MainAdaptEntry")).count();
    }

    @Test
    public void startsFromTheLanguagePickerToTheRunningGame() throws Exception {
        // Must come first, because engine lines printed before the tee is installed are never
        // recorded. A second call returns at once, so tests can call it freely.
        EngineCalls.record();
        // The provider has to be created before the FacebookSdk.isInitialized check below.
        GameScreen.startFacebook();

        // the application
        FatalRaceApplication app = FatalRaceApplication.getApp();
        // The kits are checked by position, so the order they are passed to Fabric.with matters:
        // Crashlytics first, then the NDK kit.
        assertEquals(Crashlytics.class, Fabric.getInstance().getKits().get(0).getClass());
        assertEquals(CrashlyticsNdk.class, Fabric.getInstance().getKits().get(1).getClass());
        AdaptData data = app.getAdaptData();
        // These values are expected from the channel configuration for channel "000200".
        assertEquals("000200", data.channelID);
        assertEquals("en_clothes", data.channelName);
        assertEquals("ui_logo", data.logoUI);
        assertFalse(data.apkUpdateEnabled);
        assertFalse(data.expensiveIAPItemEnabled);
        // Thirteen rows are expected in the IAP item table.
        assertEquals(13, data.IAPItemTable.getTable().size());
        // The two paths differ in case ("Files" and "files") and are checked exactly as written.
        assertTrue(new File(app.getApplicationInfo().dataDir, "Files/mobile.so").exists());
        assertTrue(new File(app.getApplicationInfo().dataDir, "files/iapSplash.dat").exists());
        // Two calls so far: one from attachBaseContext and one from onCreate.
        assertEquals("attachBaseContext and onCreate reach MainAdaptEntry", 2, mainEntryCalls());
        assertTrue(FacebookSdk.isInitialized());

        // the language picker lists both languages with a flag each; English opens the game
        ActivityController<SwitchLanguageActivity> picker = Robolectric.buildActivity(SwitchLanguageActivity.class).setup();
        // The picker shows its dialog during setup(), so the latest dialog is the language list.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListAdapter languages = dialog.getListView().getAdapter();
        assertEquals(2, languages.getCount());
        // English sits at position 1, and clicking that position is what sets mLanguage to 1
        // below.
        View english = languages.getView(1, null, null);
        assertEquals("English", ((TextView) english.findViewById(R.id.list_item_info)).getText().toString());
        assertNotNull(((ImageView) english.findViewById(R.id.list_item_icon)).getDrawable());
        shadowOf(dialog).clickOnItem(1);
        // Takes the intent that the click started. It is passed on unchanged, so whatever the
        // picker put in it reaches the game activity.
        Intent next = shadowOf(picker.get()).getNextStartedActivity();
        assertEquals(AndroidActivity.class.getName(), next.getComponent().getClassName());

        // the game screen hands the language and channel to the engine and runs its lifecycle
        ActivityController<AndroidActivity> game = Robolectric.buildActivity(AndroidActivity.class, next).setup();
        // Three more calls from the game's onCreate, onStart and onResume make 2 + 3 = 5.
        assertEquals("the game's onCreate, onStart and onResume reach MainAdaptEntry", 5, mainEntryCalls());
        assertEquals(1, data.mLanguage);
        // Checks the keep-screen-on bit in the window flags with a mask, so other flags set on the
        // window do not matter.
        assertTrue((game.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // await polls until the engine prints the call and returns the last matching line. The
        // engine's calls can arrive on another thread, after setup() has returned.
        assertEquals("ClientJNI.setLanguage(1)", EngineCalls.await("ClientJNI.setLanguage("));
        assertEquals("ClientJNI.setChannelName(\"en_clothes\")", EngineCalls.await("ClientJNI.setChannelName("));
        EngineCalls.await("AndroidJNILib.OnStartActivity()");
        EngineCalls.await("AndroidJNILib.OnResumeActivity()");
        Map<String, String> properties = FirebaseAnalytics.getInstance(app).getUserProperties();
        assertTrue(properties.containsKey("internet_connection"));
        assertTrue(properties.containsKey("current_date"));

        AndroidView view = AndroidBaseActivity.getAndroidView();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        // Every callback registered on the holder gets surfaceCreated before surfaceChanged, in
        // the order a device delivers them. The 1280 by 720 size should come back in
        // OnResizeSurface.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 1280, 720);
        }
        // The package name is expected, quoted, among OnCreateActivity's arguments.
        assertTrue(EngineCalls.await("AndroidJNILib.OnCreateActivity(").contains("\"com.luckydice.imracer\""));
        EngineCalls.await("AndroidJNILib.OnCreateSurface(");
        assertEquals("AndroidJNILib.OnResizeSurface(1280, 720)", EngineCalls.await("AndroidJNILib.OnResizeSurface("));

        // A down event at x = 10, y = 20 is expected to reach the engine as OnHandleTouchBegin(10,
        // 20, 0).
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        assertEquals("AndroidJNILib.OnHandleTouchBegin(10, 20, 0)", EngineCalls.await("AndroidJNILib.OnHandleTouchBegin("));
        // The key code is passed to the engine as its number, so the expected line is built from
        // KEYCODE_VOLUME_UP.
        view.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        EngineCalls.await("AndroidJNILib.OnKeyDown(" + KeyEvent.KEYCODE_VOLUME_UP + ")");

        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }
        EngineCalls.await("AndroidJNILib.OnDestroySurface(");

        // Robolectric's controller steps the activity through the lifecycle in order, so pause
        // must come before stop.
        game.pause().stop();
        EngineCalls.await("AndroidJNILib.OnPauseActivity()");
        EngineCalls.await("AndroidJNILib.OnStopActivity()");
        // An activity that has been stopped comes back through restart, so OnRestartActivity is
        // expected here.
        game.restart().resume();
        EngineCalls.await("AndroidJNILib.OnRestartActivity()");

        // back goes to the engine first; the stand-in leaves it unhandled, so the game screen closes
        game.get().onBackPressed();
        // Runs the tasks queued on the main looper, so any work posted while handling back has run
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        EngineCalls.await("AndroidJNILib.OnBackPressed()");
        // The engine does not take the back press, so the activity is expected to finish.
        assertTrue(game.get().isFinishing());
    }

    /**
     * The application must still set its channel and write its files when a bundled native library
     * cannot be loaded.
     */
    @Test
    public void aBundledLibraryThatDoesNotLoadIsPassedOver() throws Exception {
        FatalRaceApplication app = FatalRaceApplication.getApp();
        // the host's part: the folder that the app's native libraries are installed in
        app.getApplicationInfo().nativeLibraryDir = new File(app.getApplicationInfo().dataDir, "lib").getPath();
        File library = new File(app.getApplicationInfo().nativeLibraryDir, "libmegjb.so");
        library.getParentFile().mkdirs();
        // Three bytes are not a loadable library on any machine, so loading this file fails.
        Files.write(library.toPath(), new byte[] {1, 2, 3}); // no library for this machine
        // onCreate is run a second time on the same application, now with the bad library present.
        app.onCreate();
        assertEquals("000200", app.getAdaptData().channelID);
        assertTrue(new File(app.getApplicationInfo().dataDir, "files/iapSplash.dat").exists());
    }
}
