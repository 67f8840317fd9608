/*
 * Shows the loading layout, registers itself with the app activity in onCreate, and swallows the
 * back key and every touch while it is on screen.
 */
package com.braravik.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class LoadingActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		((AndroidBaseActivity)AndroidBaseActivity.getAppActivity()).setLoadingActivity(this);
	}

	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event){
	    // swallow the back key while loading
		if(KeyEvent.KEYCODE_BACK == keyCode)
	        return true;
	        
	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		// swallow all touches while loading
		return true;
	}
}
