/*
 * Wraps an android.webkit.WebView for native code, which names it by an integer handle that is
 * passed back to the three native callbacks for page finished, load error and progress. Each
 * public mutator builds a small Runnable holding its arguments and posts it to
 * AndroidBaseActivity's handler, so the WebView is created and changed on that handler's thread in
 * the order the calls were made. init must be called before any other method, because the others
 * dereference mWebView, which only init's runnable assigns. The getters read the WebView directly
 * on the caller's thread without posting.
 */
package com.braravik.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

public class AndroidWebView {
	public static final String LOG_TAG = "ege_AndroidWebView";

	private Context mContext;
	private Activity mActivity;
	
	private WebView mWebView;
	/**
	 * Chosen by the caller and stored only when init's runnable runs, so callbacks use it from
	 * then on.
	 */
	private int mWebViewHandle;
		
	/**
	 * Implemented in native code; each is given mWebViewHandle along with the event data.
	 */
	public static native void OnWebViewPageFinished(int handle, String url);
	public static native void OnWebViewReceivedError(int handle, int errorCode,
					String description, String failingUrl);
	public static native void OnWebViewProgressChanged(int handle, int newProgress);
	
	public void init(int handle, Context context, Activity activity){
		// The runnable carries its own copies of the arguments because the outer object's fields
		// are written on the handler's thread, not the caller's.
		class doRunnable implements Runnable{
			private AndroidWebView mAndroidWebView;
			private Context mContext;
			private int mWebViewHandle;
			private Activity mActivity;

			doRunnable(AndroidWebView webView, int handle, Context context, Activity activity){
				mAndroidWebView = webView;
				mWebViewHandle = handle;
				mContext = context;
				mActivity = activity;
			}

			@SuppressLint("SetJavaScriptEnabled")
			@Override
			public void run() {
				Log.d(LOG_TAG, "AndroidWebView init ...");
				// Assigned here rather than in init, so these fields are written on the same
				// thread that reads them in the other runnables.
				mAndroidWebView.mWebViewHandle = mWebViewHandle;
				mAndroidWebView.mContext = mContext;
				mAndroidWebView.mActivity = mActivity;
				mAndroidWebView.mWebView = new WebView(mContext);
				mAndroidWebView.mWebView.setWebViewClient(new WebViewClient(){
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url){
						view.loadUrl(url);
						return true;
					}

					@Override
					public void onPageFinished(WebView view, String url){
						AndroidWebView.OnWebViewPageFinished(mAndroidWebView.mWebViewHandle, url);
					}

					@Override
					public void onReceivedError(WebView view, int errorCode,
												String description, String failingUrl){
						AndroidWebView.OnWebViewReceivedError(
										mAndroidWebView.mWebViewHandle, errorCode, description, failingUrl);
					}
				});
				mAndroidWebView.mWebView.setWebChromeClient(new WebChromeClient(){
					@Override
					public void onProgressChanged(WebView view, int newProgress){
						AndroidWebView.OnWebViewProgressChanged(mAndroidWebView.mWebViewHandle, newProgress);
					}
				});
				// A listener that does nothing consumes long presses, and long clicks and haptic
				// feedback are also switched off, so a long press has no effect in this view.
				mAndroidWebView.mWebView.setOnLongClickListener(new View.OnLongClickListener(){
					@Override
					public boolean onLongClick(View v){
						return true;
					}
				});
				mAndroidWebView.mWebView.setLongClickable(false);
				mAndroidWebView.mWebView.setHapticFeedbackEnabled(false);
				
				mAndroidWebView.mWebView.getSettings().setJavaScriptEnabled(true);
				
				// Added without explicit layout params; setMargins later replaces them with
				// RelativeLayout params.
				AndroidBaseActivity.getLayout().addView(mAndroidWebView.mWebView);
				Log.d(LOG_TAG, "AndroidWebView init OK");
			}
		}
		// Posting returns at once; the WebView does not exist until the handler runs this
		// runnable.
		AndroidBaseActivity.getHandler().post(new doRunnable(this, handle, context, activity));
	}

	public void close(){
		class doRunnable implements Runnable{
			private AndroidWebView mAndroidWebView;

			doRunnable(AndroidWebView webView){
				mAndroidWebView = webView;
			}

			@Override
			public void run() {
				// The view is detached and destroyed, which releases its page.
				AndroidBaseActivity.getLayout().removeView(mAndroidWebView.mWebView);
				mAndroidWebView.mWebView.destroy();
			}
		}
		AndroidBaseActivity.getHandler().post(new doRunnable(this));
	}
	
	@SuppressLint("NewApi")
	public void setMargins(int left, int top, int right, int bottom){
		class doRunnable implements Runnable{
			private AndroidWebView mAndroidWebView;
			private int mLeft;
			private int mTop;
			private int mRight;
			private int mBottom;

			doRunnable(AndroidWebView webView, int left, int top, int right, int bottom){
				mAndroidWebView = webView;
				mLeft = left;
				mTop = top;
				mRight = right;
				mBottom = bottom;
			}

			@Override
			public void run() {
				// Each call builds new WRAP_CONTENT params, so earlier margins are replaced, not
				// merged; setMargins(10, 20, 0, 0) puts the view 10 px from the left and 20 px
				// from the top, sized to its content.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(mLeft, mTop, mRight, mBottom);
				mAndroidWebView.mWebView.setLayoutParams(lp);
			}
		}
		AndroidBaseActivity.getHandler().post(new doRunnable(this, left, top, right, bottom));
	}
	
	public void openURL(String url){
		class doRunnable implements Runnable{
			private AndroidWebView mAndroidWebView;
			private String mURL;
			
			doRunnable(AndroidWebView webView, String url){
				mAndroidWebView = webView;
				mURL = url;
			}

			@Override
			public void run() {
				mAndroidWebView.mWebView.loadUrl(mURL);
				Log.d(LOG_TAG, "AndroidWebView load URL: " + mURL);
			}
		}
		AndroidBaseActivity.getHandler().post(new doRunnable(this, url));
	}
	
	public void reload(){
		class doRunnable implements Runnable{
			private AndroidWebView mAndroidWebView;

			doRunnable(AndroidWebView webView){
				mAndroidWebView = webView;
			}

			@Override
			public void run() {
				mAndroidWebView.mWebView.reload();
			}
		}
		AndroidBaseActivity.getHandler().post(new doRunnable(this));
	}

	public void stop(){
		class doRunnable implements Runnable{
			private AndroidWebView mAndroidWebView;

			doRunnable(AndroidWebView webView){
				mAndroidWebView = webView;
			}

			@Override
			public void run() {
				mAndroidWebView.mWebView.stopLoading();
			}
		}
		AndroidBaseActivity.getHandler().post(new doRunnable(this));
	}

	public void back(){
		class doRunnable implements Runnable{
			private AndroidWebView mAndroidWebView;

			doRunnable(AndroidWebView webView){
				mAndroidWebView = webView;
			}

			@Override
			public void run() {
				mAndroidWebView.mWebView.goBack();
			}
		}
		AndroidBaseActivity.getHandler().post(new doRunnable(this));
	}

	public void forward(){
		class doRunnable implements Runnable{
			private AndroidWebView mAndroidWebView;

			doRunnable(AndroidWebView webView){
				mAndroidWebView = webView;
			}

			@Override
			public void run() {
				mAndroidWebView.mWebView.goForward();
			}
		}
		AndroidBaseActivity.getHandler().post(new doRunnable(this));
	}
	
	public void show(boolean show){
		class doRunnable implements Runnable{
			private boolean mShow;
			private AndroidWebView mAndroidWebView;
			
			doRunnable(AndroidWebView webView, boolean show){
				mShow = show;
				mAndroidWebView = webView;
			}

			@Override
			public void run() {
				// INVISIBLE rather than GONE, so a hidden view keeps its space in the layout.
				mAndroidWebView.mWebView.setVisibility(mShow?View.VISIBLE:View.INVISIBLE);
			}
		}
		AndroidBaseActivity.getHandler().post(new doRunnable(this, show));
	}
	
	public void scrollX(int pos){
		class doRunnable implements Runnable{
			private int mPos;
			private AndroidWebView mAndroidWebView;
			
			doRunnable(AndroidWebView webView, int pos){
				mPos = pos;
				mAndroidWebView = webView;
			}

			@Override
			public void run() {
				// The vertical offset is read when the runnable runs, so only the horizontal
				// position changes: at (0, 300), scrollX(50) moves to (50, 300); scrollY mirrors
				// this.
				int y = mAndroidWebView.mWebView.getScrollY();
				mAndroidWebView.mWebView.scrollTo(mPos, y);
			}
		}
		AndroidBaseActivity.getHandler().post(new doRunnable(this, pos));
	}
	
	public void scrollY(int pos){
		class doRunnable implements Runnable{
			private int mPos;
			private AndroidWebView mAndroidWebView;
			
			doRunnable(AndroidWebView webView, int pos){
				mPos = pos;
				mAndroidWebView = webView;
			}
			
			@Override
			public void run() {
				int x = mAndroidWebView.mWebView.getScrollX();
				mAndroidWebView.mWebView.scrollTo(x, mPos);
			}
		}
		AndroidBaseActivity.getHandler().post(new doRunnable(this, pos));
	}
	
	/**
	 * Not posted, so a value read right after a posted scroll may not reflect it yet.
	 */
	public int getScrollX(){
		return mWebView.getScrollX();
	}

	public int getScrollY(){
		return mWebView.getScrollY();
	}
	
	/**
	 * Returns the view's own width, not the width of its page content.
	 */
	public int getScrollWidth(){
		return mWebView.getWidth();
	}

	/**
	 * Returns the view's own height, not the height of its page content.
	 */
	public int getScrollHeight(){
		return mWebView.getHeight();
	}
}
