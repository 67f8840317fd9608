/*
 * Shows a non-cancelable list dialog of languages, each with an icon. It starts AndroidActivity
 * with the chosen row index as the language. Pressing back in this activity ends the process.
 */
package com.valnetec.entertainment.fatalrace;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.braravik.android.AndroidActivity;

public class SwitchLanguageActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FatalRaceApplication.getApp().addActivity(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Icons are looked up by row position, so this array needs one drawable per entry of
		// R.array.language, in the same order. Two entries here.
		builder.setAdapter(IconAdapter.createFromResource(
				SwitchLanguageActivity.this, R.array.language, new int[] {
						R.drawable.ch, R.drawable.en }),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the clicked row's zero-based position, and it is passed on
						// unchanged as the language code.
						GoToMainActivity(which);
					}
				}).setCancelable(false);
		builder.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("Gameview", "keyCode : " + keyCode
				+ " KeyEvent.KEYCODE_BACK : " + KeyEvent.KEYCODE_BACK);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// System.exit ends the whole process at once, not just this activity.
			System.exit(0);
			return true;
		}
		return false;
	}

	public void GoToMainActivity(int language) {
		Intent intent = new Intent();
		intent.setClass(this, AndroidActivity.class);
		Bundle bundle = new Bundle();
		// The receiving activity must read this same key, activity_language.
		bundle.putInt("activity_language", language);
		intent.putExtras(bundle);
		startActivity(intent);
	}

}
