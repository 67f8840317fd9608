/*
 * Checks the loading screen. showLoadingUI starts LoadingActivity from the game, which then takes
 * back presses and touches without closing. hideLoadingUI finishes it.
 */
package com.braravik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.luckydice.imracer.GameScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    @Test
    public void showOpensTheLoadingScreenWhichSwallowsInputUntilHide() {
        AndroidActivity game = GameScreen.start();
        AndroidBaseActivity.showLoadingUI();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), started.getComponent().getClassName());

        // The activity is built from the started intent, because Robolectric records the start but
        // does not launch the activity.
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, started).setup().get();
        assertNotNull(loading.findViewById(android.R.id.content));
        // Both handlers return true, and isFinishing stays false, so neither the back key nor a
        // touch closes the screen.
        assertTrue(loading.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(loading.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
        assertFalse(loading.isFinishing());

        // hideLoadingUI reaches the open activity only after the looper runs.
        AndroidBaseActivity.hideLoadingUI();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loading.isFinishing());
    }
}
