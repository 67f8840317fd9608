/*
 * Checks an AndroidWebView overlay created with handle 5. The overlay is added to the base
 * activity's layout as its second child, loads the URL and takes the margins, scroll offsets and
 * hidden state it was given. It reports page loads to the engine with its handle and is removed on
 * close. The view is checked only after the main looper is idled.
 */
package com.braravik.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.luckydice.imracer.EngineCalls;
import com.luckydice.imracer.GameScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidWebViewTest {

    @Test
    public void theOverlayFollowsTheEnginesCalls() throws Exception {
        AndroidActivity game = GameScreen.start();
        AndroidWebView overlay = new AndroidWebView();
        overlay.init(5, game, game);
        overlay.openURL("http://games.example/news");
        // The second argument is the top margin, as the check of 20 against topMargin below shows.
        overlay.setMargins(10, 20, 30, 40);
        overlay.scrollX(15);
        overlay.scrollY(25);
        overlay.show(false);
        shadowOf(Looper.getMainLooper()).idle();

        RelativeLayout layout = AndroidBaseActivity.getLayout();
        // Child 0 is what the layout already held; the web view comes after it.
        assertEquals(2, layout.getChildCount());
        WebView web = (WebView) layout.getChildAt(1);
        assertEquals("http://games.example/news", shadowOf(web).getLastLoadedUrl());
        assertEquals(20, ((RelativeLayout.LayoutParams) web.getLayoutParams()).topMargin);
        assertEquals(15, overlay.getScrollX());
        assertEquals(25, overlay.getScrollY());
        assertEquals(View.INVISIBLE, web.getVisibility());

        // the host reports the page as loaded; the engine hears of it with the overlay's handle
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://games.example/news");
        assertEquals("AndroidWebView.OnWebViewPageFinished(5, \"http://games.example/news\")",
                EngineCalls.await("AndroidWebView.OnWebViewPageFinished("));

        overlay.close();
        shadowOf(Looper.getMainLooper()).idle();
        // After close only the layout's first child is left.
        assertEquals(1, layout.getChildCount());
    }
}
