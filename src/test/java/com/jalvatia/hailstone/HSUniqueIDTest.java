package com.jalvatia.hailstone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.provider.Settings;

import com.jalvatia.hailstone.HSUtils.Utils;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HSUniqueIDTest {

    /** What a new run of the app starts with: no id in memory. */
    private static void forgetInMemory() throws Exception {
        Field id = HSUniqueID.class.getDeclaredField("mUniqId");
        id.setAccessible(true);
        id.set(null, null);
    }

    @Test
    public void theDeviceIdIsKeptAndReusedAcrossRuns() throws Exception {
        HSDataStatTest.initHailstone();
        String id = Utils.getDeviceId();
        assertTrue(id, id.matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));

        forgetInMemory();
        assertEquals(id, Utils.getDeviceId());

        // the id file alone brings it back, and the preferences get it again
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("coco_pref", Context.MODE_PRIVATE).edit().clear().commit();
        forgetInMemory();
        assertEquals(id, Utils.getDeviceId());
        assertTrue(app.getSharedPreferences("coco_pref", Context.MODE_PRIVATE).getString("cocouid", "").contains(id));

        // a new device that reports no Android ID, with its shared storage mounted: the id file is
        // the app's own
        SharedPreferences prefs = app.getSharedPreferences("coco_pref", Context.MODE_PRIVATE);
        prefs.edit().clear().commit();
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        forgetInMemory();
        id = Utils.getDeviceId();
        assertTrue(String.valueOf(id), id.matches("[0-9a-f-]{36}"));
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "clog").exists());
        File idFile = new File(app.getExternalFilesDir(Environment.DIRECTORY_DCIM), "clog");
        assertTrue(new String(Files.readAllBytes(idFile.toPath()), StandardCharsets.UTF_8).contains(id));

        // the preferences record was cut short: the id file brings the id back, and both stores get it
        String record = prefs.getString("cocouid", "");
        prefs.edit().putString("cocouid", record.substring(0, record.length() / 2)).commit();
        forgetInMemory();
        assertEquals(id, Utils.getDeviceId());
        assertTrue(prefs.getString("cocouid", "").contains(id));
    }
}
