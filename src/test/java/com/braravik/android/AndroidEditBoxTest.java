/*
 * Drives the engine's text input popup through its four ways out: OK, the cancel button, a touch
 * outside and the back key. Each popup is opened with a max length and newline-separated key:value
 * parameters. The main looper is then idled so the dialog exists. Each way out is checked by the
 * engine callbacks it produces, which carry the field text and the userData number.
 */
package com.braravik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import com.luckydice.imracer.EngineCalls;
import com.luckydice.imracer.GameScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AndroidEditBoxTest {

    /**
     * popupTextInput posts the dialog, so the looper is idled before the latest dialog is fetched.
     */
    private static AlertDialog popup(int maxLength, String params) {
        AndroidEditBox.popupTextInput(maxLength, params);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * The dialog's view is the EditText itself.
     */
    private static EditText field(AlertDialog dialog) {
        return (EditText) shadowOf(dialog).getView();
    }

    @Test
    public void theEngineGetsWhatWasTypedOrTheCancel() throws Exception {
        GameScreen.start();
        // keyboardType 4 gives a number field, and the max length of 10 becomes the field's first
        // input filter.
        AlertDialog dialog = popup(10, "userData:7\ntext:Racer\nisPassword:0\nhaveOkButton:1\nhaveCancelButton:1\nkeyboardType:4");
        EditText field = field(dialog);
        assertEquals("Racer", field.getText().toString());
        assertEquals(InputType.TYPE_CLASS_NUMBER, field.getInputType());
        assertEquals(10, ((InputFilter.LengthFilter) field.getFilters()[0]).getMax());

        field.setText("Racer 2");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK sends the typed text with userData 7, followed by a hide callback with empty text.
        assertEquals("AndroidEditBox.OnReturnEditBox(\"Racer 2\", 7)", EngineCalls.await("AndroidEditBox.OnReturnEditBox("));
        assertEquals("AndroidEditBox.OnHideEditBox(\"\", 7)", EngineCalls.await("AndroidEditBox.OnHideEditBox("));
        assertFalse(dialog.isShowing());

        // keys left out keep the last popup's values; a password on the default keyboard
        dialog = popup(-1, "userData:8\nisPassword:1\nkeyboardType:0");
        // With no text key, the field again starts as Racer, which the cancel callback below
        // reports. -1 is passed as the max length here.
        field = field(dialog);
        // isPassword 1 on keyboardType 0 gives the plain text class with the password variation.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, field.getInputType());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("AndroidEditBox.OnCancelEditBox(\"Racer\", 8)", EngineCalls.await("AndroidEditBox.OnCancelEditBox("));
        assertFalse(dialog.isShowing());

        // a touch outside the popup closes it as the cancel button does
        dialog = popup(-1, "userData:9");
        // ACTION_OUTSIDE reports a touch beyond the dialog's bounds.
        dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        EngineCalls.await("AndroidEditBox.OnCancelEditBox(\"Racer\", 9)");
        EngineCalls.await("AndroidEditBox.OnHideEditBox(\"\", 9)");
        assertFalse(dialog.isShowing());

        // the back key in the field cancels once
        dialog = popup(-1, "userData:10");
        field(dialog).requestFocus();
        // Both the down and the up edge are dispatched. The check below accepts either text in the
        // cancel but needs exactly one cancel in all, so a cancel on each edge would fail.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        EngineCalls.await("AndroidEditBox.OnHideEditBox(\"\", 10)");
        assertEquals(1, EngineCalls.of("AndroidEditBox.OnCancelEditBox(\"\", 10)").size()
                + EngineCalls.of("AndroidEditBox.OnCancelEditBox(\"Racer\", 10)").size());
        assertFalse(dialog.isShowing());
    }
}
