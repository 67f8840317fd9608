/*
 * Shows a single-line text entry dialog for native code and reports how it ends. popupTextInput
 * parses its settings into static fields, then posts a runnable that builds an EditText inside an
 * AlertDialog. Enter, the ok button, the cancel button, the back key and cancelling the dialog
 * each call OnReturnEditBox or OnCancelEditBox first and OnHideEditBox after. Every callback
 * passes the userData current when it fires, so a second popup's settings replace the first one's,
 * even for a dialog still open.
 */
package com.braravik.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

public class AndroidEditBox
{

	/**
	 * Keyboard codes sent in keyboardType; only NUMBERPAD, URL, NAMEPHONEPAD and EMAILADDRESS
	 * change the input type below, the others keep the default.
	 */
	static final int _KEYBOARD_DEFAULT = 0;
	static final int _KEYBOARD_ASCIICAPABLE = 1;
	static final int _KEYBOARD_NUMBER_AND_PUNCTUATION = 2;
	static final int _KEYBOARD_URL = 3;
	static final int _KEYBOARD_NUMBERPAD = 4;
	static final int _KEYBOARD_PHONEPAD = 5;
	static final int _KEYBOARD_NAMEPHONEPAD = 6;
	static final int _KEYBOARD_EMAILADDRESS = 7;

	static int userData;
	static String text;
	static boolean isPassword;
	static boolean haveOkButton;
	static boolean haveCancelButton;
	/**
	 * -1 means no length limit; setMaxLength skips the filter for it.
	 */
	static int maxlength = -1;
	static int keyboardType;
	static AlertDialog inputDialog;

	/**
	 * Created when the class loads, so it posts to the looper of the thread that first loads this
	 * class; that thread must have a looper.
	 */
	static Handler handler = new Handler();

    protected static native void OnReturnEditBox(String szText, int nUserData);
    protected static native void OnHideEditBox(String szText,   int nUserData);
    protected static native void OnCancelEditBox(String szText, int nUserData);
    
    private static void setMaxLength(EditText editText, int maxLength) {
        if(maxLength == -1) return;
        editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
    }

	public static void popupTextInput(int maxLength, final String paramZip)
	{
		Log.i("JniInput.popupTextInput", paramZip);
		maxlength = maxLength;
		// Each line of paramZip holds one "key:value" setting for the popup
		String[] splitLines = paramZip.split("\n");
		// Keys not present keep their values from the previous call. For example, the three lines
		// userData:7, text:abc and isPassword:1 set userData to 7, text to abc and isPassword to
		// true, and leave haveOkButton unchanged; a non-numeric number value throws
		// NumberFormatException out of this method before anything is posted.
		for(String line : splitLines)
		{
			if (line.startsWith("userData:"))
			{
				userData = Integer.parseInt(line.substring("userData:".length()));
			}
			else if (line.startsWith("text:"))
			{
				text = line.substring("text:".length());
			}
			else if (line.startsWith("isPassword:"))
			{
				isPassword = Integer.parseInt(line.substring("isPassword:".length())) == 1;
			}
			else if (line.startsWith("haveOkButton:"))
			{
				haveOkButton = Integer.parseInt(line.substring("haveOkButton:".length())) == 1;
			}
			else if (line.startsWith("haveCancelButton:"))
			{
				haveCancelButton = Integer.parseInt(line.substring("haveCancelButton:".length())) == 1;
			}
			else if (line.startsWith("keyboardType:"))
			{
				keyboardType = Integer.parseInt(line.substring("keyboardType:".length()));
			}
		}

		handler.post(new Runnable()
				{
					@Override
					public void run()
					{

						// Set the input/output text box
						final EditText input = new EditText(AndroidBaseActivity.getAppContext())
							{
								@Override
								public boolean onKeyUp(int keyCode, KeyEvent event)
								{
									Log.i("input.onKeyUp", "keyCode:" + keyCode);
									// Enter reports the text as returned, then hides and
									// dismisses; the dismiss is needed since no dialog button was
									// pressed to close it.
									if (keyCode == KeyEvent.KEYCODE_ENTER)
									{
										OnReturnEditBox(this.getText().toString(), userData);
										OnHideEditBox("", userData);
										inputDialog.dismiss();
									}
									else if (keyCode == KeyEvent.KEYCODE_BACK)
									{
										OnCancelEditBox("", userData);
										OnHideEditBox("", userData);
										inputDialog.dismiss();
										// handled here, so the dialog does not cancel itself too
										return true;
									}
									return super.onKeyUp(keyCode, event);
								}
							};

						// maxlength is read here, when the runnable runs, not when popupTextInput
						// was called.
						setMaxLength(input, maxlength);
                        input.setSingleLine();
						input.setText(text);
						input.setImeOptions(input.getImeOptions()
											| EditorInfo.IME_FLAG_NO_EXTRACT_UI
											| EditorInfo.IME_ACTION_DONE
											);

						if (isPassword)
						{
							input.setInputType(InputType.TYPE_CLASS_TEXT
											   | InputType.TYPE_TEXT_VARIATION_PASSWORD);
						}

						// setInputType replaces the type set above, so a password field with one
						// of these keyboards loses its password variation; other codes leave it.
						switch (keyboardType) {
						case _KEYBOARD_NUMBERPAD:
							input.setInputType(InputType.TYPE_CLASS_NUMBER);
							break;
						case _KEYBOARD_URL:
							input.setInputType(InputType.TYPE_CLASS_TEXT
											   | InputType.TYPE_TEXT_VARIATION_URI);
							break;
						case _KEYBOARD_NAMEPHONEPAD:
							input.setInputType(InputType.TYPE_CLASS_PHONE);
							break;
						case _KEYBOARD_EMAILADDRESS:
							input.setInputType(InputType.TYPE_CLASS_TEXT
											   | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
							break;

						default:
							break;
						}

						AlertDialog.Builder builder = new AlertDialog.Builder(
							new ContextThemeWrapper(AndroidBaseActivity.getAppContext(), R.style.Theme_Base));
						builder.setView(input);

						if (haveOkButton)
						{
							// Dialog buttons dismiss the dialog on their own after onClick, so no
							// dismiss call is needed here.
							builder.setPositiveButton("ok", new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										Log.i("", "Dialog OK Clicked");
										OnReturnEditBox(input.getText().toString(), userData);
										OnHideEditBox("", userData);
									}
								});
						}

						if (haveCancelButton)
						{
							builder.setNegativeButton("cancel", new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										Log.i("", "Dialog Cancel Clicked");
										OnCancelEditBox(input.getText().toString(), userData);
										OnHideEditBox("", userData);
									}
								});
						}

						// A touch outside, or a back key that the field did not take, cancels the
						// dialog; the engine hears of it as from the cancel button.
						builder.setOnCancelListener(new DialogInterface.OnCancelListener()
							{
								@Override
								public void onCancel(DialogInterface dialog)
								{
									OnCancelEditBox(input.getText().toString(), userData);
									OnHideEditBox("", userData);
								}
							});

						// Stored so onKeyUp can dismiss the dialog it belongs to.
						inputDialog = builder.show();

					}
				});

	}
}
