/*
 * Fills the screen with a JavaScript-enabled WebView that opens a fixed redirect address and keeps
 * every later navigation inside the same view. The back key closes the activity instead of
 * stepping back through page history.
 */
package com.valnetec.entertainment.fatalrace;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class FacebookLikeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);

        String url = "http://games.example/handle/api/jpbcredirect.ashx";
        webView.loadUrl(url);
        // Reloading each requested URL in this view and returning true keeps links from opening in
        // an outside browser.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("gameview", "url : " + url);
                view.loadUrl(url);
                return true;
            }


        });
        setContentView(webView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("Gameview", "keyCode : " + keyCode + " KeyEvent.KEYCODE_BACK : " + KeyEvent.KEYCODE_BACK);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return false;
        }
    }
}
