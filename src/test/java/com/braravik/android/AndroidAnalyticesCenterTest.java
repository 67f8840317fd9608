/*
 * Checks that the analytics session starts and stops through the main looper, and that events,
 * errors and user details set through AndroidAnalyticesCenter reach FlurryAgent. The looper is
 * idled after start and stop because those calls take effect only once it runs. The logging calls
 * in between are checked straight after they return.
 */
package com.braravik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.luckydice.imracer.GameScreen;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidAnalyticesCenterTest {

    @Test
    public void theSessionRunsOnTheHandlerAndEventsReachFlurry() {
        AndroidActivity game = GameScreen.start();
        AndroidAnalyticesCenter.start(game, "FLURRY-KEY");
        // apiKey is still null here, so start only posted the session; idling the main looper on
        // the next line runs it.
        assertNull("posted, not yet run", FlurryAgent.apiKey);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("FLURRY-KEY", FlurryAgent.apiKey);
        assertSame(game, FlurryAgent.sessionContext);
        assertTrue(FlurryAgent.logEnabled && FlurryAgent.logEvents);
        assertEquals(Log.VERBOSE, FlurryAgent.logLevel);

        // These five calls are asserted right after they return, with no idle, so each takes
        // effect on the calling thread.
        AndroidAnalyticesCenter.logEvent("race_end", Map.of("track", "harbor"));
        AndroidAnalyticesCenter.error("E1", "lost connection", "Network");
        AndroidAnalyticesCenter.setUserID("player1");
        AndroidAnalyticesCenter.setAge(30);
        AndroidAnalyticesCenter.setGender(1);
        assertEquals("race_end{track=harbor}", FlurryAgent.events.get(0));
        assertEquals("E1: lost connection (Network)", FlurryAgent.errors.get(0));
        assertEquals("player1", FlurryAgent.userId);
        assertEquals(30, FlurryAgent.age);
        assertEquals(1, FlurryAgent.gender);

        // stop is posted like start, so the session context is cleared only after the idle that
        // follows.
        AndroidAnalyticesCenter.stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(FlurryAgent.sessionContext);
    }
}
