/*
 * Checks that the page screen loads its fixed page, opens links inside its own WebView and closes
 * on back.
 */
package com.valnetec.entertainment.fatalrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookLikeActivityTest {

    @Test
    public void thePageLoadsKeepsItsLinksAndBackCloses() {
        FacebookLikeActivity screen = Robolectric.buildActivity(FacebookLikeActivity.class).setup().get();
        WebView page = (WebView) shadowOf(screen).getContentView();
        // The page is loaded as soon as the screen is created.
        assertEquals("http://games.example/handle/api/jpbcredirect.ashx", shadowOf(page).getLastLoadedUrl());

        // The client returns true for a link and loads it in the same view, so it becomes the last
        // loaded URL.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://games.example/like"));
        assertEquals("http://games.example/like", shadowOf(page).getLastLoadedUrl());

        // The screen consumes the back key (onKeyDown returns true) and finishes itself.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(screen.isFinishing());
    }
}
