/*
 * Checks helper calls the engine makes on the app: opening a URL, reading the version, a purchase
 * on the default store, and the userData kept by the user system and by the Hailstone analytics.
 */
package com.braravik.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.luckydice.imracer.EngineCalls;
import com.luckydice.imracer.GameScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EngineHelpersTest {

    private static String openedURL(AndroidActivity game, String url) {
        AndroidBaseActivity.openURL(url);
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getDataString();
    }

    @Test
    public void theEnginesHelpersAnswerFromTheApp() throws Exception {
        AndroidActivity game = GameScreen.start();
        assertEquals("http://games.example/news", openedURL(game, "games.example/news"));
        assertEquals("https://games.example/news", openedURL(game, "https://games.example/news"));
        assertEquals("4.2000", AndroidBaseActivity.getVersion());

        AndroidPurchase purchase = new AndroidPurchase();
        purchase.bind(9);
        // The purchase answers with code 1, an empty string, UNKNOWN-UNIMPL and the bound userData
        // 9, in that order.
        purchase.purchase("101", "order-1", "6", "");
        assertEquals("AndroidBasePurchase.OnPurchaseResult(1, \"\", \"UNKNOWN-UNIMPL\", 9)",
                EngineCalls.await("AndroidBasePurchase.OnPurchaseResult("));

        // initUserSystem's last argument is read back as userData only after the looper has run.
        // initHailstone's first argument is read back at once.
        AndroidUserSystem.initUserSystem("fatalrace", "000200", 5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, AndroidBaseUserSystem.getUserData());
        AndroidAnalyticesCenterHailstone.initHailstone(8, "Fatal Race", "000200");
        assertEquals(8, AndroidAnalyticesCenterHailstone.getUserData());
    }
}
