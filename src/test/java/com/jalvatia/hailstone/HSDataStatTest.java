/*
 * Checks Hailstone's stats upload against a local HailstoneServices. A first session posts an
 * activation, and events post as they happen. An event the service cannot take is cached in the
 * HSCachePreference preferences and uploaded by a later session. The library works on background
 * threads, so the test polls with await and reads the cache size from the CachedNumber key. The
 * static helpers here are shared with the other Hailstone tests.
 */
package com.jalvatia.hailstone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.hailstone.HailstoneServices;

@RunWith(RobolectricTestRunner.class)
public class HSDataStatTest {
    private HailstoneServices services;

    /** Fills HSAppInfo and starts the library, as a game does. */
    static void initHailstone() {
        // A device answers Settings.System's android_id from Settings.Secure; this host keeps the
        // two apart, so the device's id goes where HSUniqueID reads it.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        HSAppInfo info = new HSAppInfo();
        info.mContext = RuntimeEnvironment.getApplication();
        info.mAppID = "fatalrace";
        info.mGameName = "Fatal Race";
        info.mChannel = "000200";
        info.mServer = "1";
        HSInstance.initialized(info);
    }

    /** Waits up to ten seconds for the library's background threads. */
    static void await(String what, BooleanSupplier done) throws InterruptedException {
        // 200 tries of 50 ms make the ten seconds. The final assert names what was awaited if it
        // never happened.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(what, done.getAsBoolean());
    }

    /**
     * CachedNumber counts the cached messages and is 0 when the key is absent.
     */
    private static int cached() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("HSCachePreference", Context.MODE_PRIVATE)
                .getInt("CachedNumber", 0);
    }

    @Before
    public void setUp() throws Exception {
        initHailstone();
        services = new HailstoneServices().start();
    }

    @After
    public void tearDown() {
        services.stop();
    }

    @Test
    public void eventsReachTheStatsServiceAndWhatFailsIsUploadedByTheNextSession() throws Exception {
        HSInstance.startSession();
        HSInstance.userLogin("player1", "42");
        // Two messages come in: the activation of a new user and the login. Their order is not
        // fixed, so the login is picked out by its content.
        await("activation and login posted", () -> services.statsMessages().size() == 2);
        List<String> messages = services.statsMessages();
        String login = messages.get(0).contains("UserLogin") ? messages.get(0) : messages.get(1);
        assertTrue(login, login.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d UserLogin:channel=000200:version=4.2000:.*"
                + ":platform=android:.*:account=player1:accountid=42:dvid=.+:imsi=.+"));

        // the user is no longer new: a second session posts no activation; a logout is only cached
        HSInstance.startSession();
        HSInstance.roleLogout("player1", "7", "racer", 3, 60);
        // The count is checked at once, without await, so the logout is cached before roleLogout
        // returns.
        assertEquals(1, cached());

        // the service is down: each event is cached, and a session's upload keeps them all
        services.stop();
        // Each event is awaited before the next, so the count goes from 2 at the first event up to
        // 45 at the forty-fourth, on top of the logout.
        for (int i = 0; i < 44; i++) {
            HSInstance.customEvent("player1", "7", "racer", "lap", "lap " + i);
            final int expected = i + 2;
            await("event cached", () -> cached() == expected);
        }
        HSInstance.startSession();
        // The session's failed upload must bring the count back to 45.
        await("failed upload cached again", () -> cached() == 45);

        services = new HailstoneServices().start();
        HSInstance.startSession();
        // With the service back, the 45 cached messages go out in posts of at most 20 (20, 20 and
        // 5), and the cache count drops to 0.
        await("cache uploaded", () -> cached() == 0 && services.statsPosts.size() == 3);
        List<Integer> batches = new ArrayList<>();
        for (List<String> post : services.statsPosts) {
            batches.add(post.size());
        }
        assertEquals(List.of(20, 20, 5), batches);
        // The oldest cached message, the logout, leads the first post. None of the sent messages
        // is an InitGame.
        assertTrue(services.statsMessages().get(0).contains("RoleLogout:channel=000200"));
        for (String message : services.statsMessages()) {
            assertTrue(message, !message.contains("InitGame"));
        }

        // events that fail at the same time are all cached
        services.stop();
        // Unlike the loop above, these twenty events are sent without waiting, so their failures
        // overlap. The cache must still count twenty, and each lap must be found in some stored
        // value.
        for (int i = 0; i < 20; i++) {
            HSInstance.customEvent("player1", "7", "racer", "lap", "lap" + i);
        }
        await("every event cached", () -> cached() == 20);
        Map<String, ?> cache = RuntimeEnvironment.getApplication()
                .getSharedPreferences("HSCachePreference", Context.MODE_PRIVATE).getAll();
        for (int i = 0; i < 20; i++) {
            final String lap = ":description=lap" + i + ":";
            assertTrue(lap, cache.values().stream().anyMatch(message -> message.toString().contains(lap)));
        }
    }
}
