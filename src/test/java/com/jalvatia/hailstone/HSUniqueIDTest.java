package com.jalvatia.hailstone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jalvatia.hailstone.HSUtils.Utils;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
    }
}
