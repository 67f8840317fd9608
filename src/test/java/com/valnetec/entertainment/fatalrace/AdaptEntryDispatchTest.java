/*
 * Checks AdaptEntryHelper's dispatch to the adapt-entry classes, using the "found:" lines it
 * writes to the log. entriesCalled turns those lines into short class names and clears the log, so
 * each check sees only the calls made since the previous one. One test drives the dispatch through
 * ClientJNI calls and expects a fixed order. The other makes the first entry throw and expects the
 * chain to stop there.
 */
package com.valnetec.entertainment.fatalrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.braravik.android.AndroidActivity;
import com.luckydice.imracer.GameScreen;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdaptEntryDispatchTest {
    private static final String PACKAGE = "com.valnetec.entertainment.fatalrace.";

    /** The entries that AdaptEntryHelper found and called since the last look. */
    private static List<String> entriesCalled() {
        // Each "found:" line is expected to name a class in PACKAGE. The prefix is cut off by its
        // length, leaving the short class name.
        List<String> found = ShadowLog.getLogs().stream().map(log -> log.msg)
                .filter(msg -> msg.startsWith("found: ")).map(msg -> msg.substring(("found: " + PACKAGE).length()))
                .collect(Collectors.toList());
        ShadowLog.clear();
        return found;
    }

    @Test
    public void theEnginesCallsReachThePresentEntriesInOrder() throws Exception {
        AndroidActivity game = GameScreen.start();
        // Discards the entries called during startup, so the next check sees only what pay
        // reached.
        entriesCalled();
        ClientJNI.pay(game, "101");
        // The order is fixed: MainAdaptEntry first, then Purchase, then FlavorAdaptEntry.
        assertEquals(List.of("MainAdaptEntry", "Purchase", "FlavorAdaptEntry"), entriesCalled());
        ClientJNI.wdjOperation("login", game);
        assertEquals(List.of("MainAdaptEntry", "Purchase", "FlavorAdaptEntry"), entriesCalled());
        ClientJNI.wdjOperation("noSuchOperation", game);
        // An operation name that is not known reaches no entry at all.
        assertTrue(entriesCalled().isEmpty());
    }

    @Test
    public void anEntryThatThrowsStopsTheDispatch() throws Exception {
        AdaptData data = new AdaptData();
        data.app = FatalRaceApplication.getApp();
        data.logTag = "test";
        data.channelConfigTable = new ChannelConfigTable();
        // With the channel table emptied, looking up the channel's configuration is expected to
        // fail inside MainAdaptEntry.
        data.channelConfigTable.getTable().clear();
        entriesCalled();
        try {
            AdaptEntryHelper.invokeAdaptEntryMethod(AdaptData.Event.Event_Application_onCreate, data);
            fail("the channel is not in the table");
        } catch (InvocationTargetException e) {
            assertTrue(e.getCause() instanceof NullPointerException);
        }
        // Only MainAdaptEntry was found before the exception; none of the later entries were
        // reached.
        assertEquals(List.of("MainAdaptEntry"), entriesCalled());
    }
}
