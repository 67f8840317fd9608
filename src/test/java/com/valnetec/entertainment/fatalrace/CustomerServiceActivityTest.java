/*
 * Opens the customer service screen from the game activity, then drives its form and its buttons.
 * The submit checks run in a fixed order: first the message, then the contact. Only a complete
 * form is sent to the engine and closes the screen. The dial button shows only when the CALL_PHONE
 * permission is held.
 */
package com.valnetec.entertainment.fatalrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.braravik.android.AndroidActivity;
import com.luckydice.imracer.EngineCalls;
import com.luckydice.imracer.GameScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceActivityTest {

    /**
     * Uses the intent that the game activity recorded, so whatever it put in the intent reaches
     * the new screen.
     */
    private static CustomerServiceActivity open(AndroidActivity game) {
        game.startCustomerServiceActivity();
        Intent intent = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(CustomerServiceActivity.class, intent).setup().get();
    }

    @Test
    public void aFilledFormGoesToTheEngineAndEmptyFieldsAreAskedFor() throws Exception {
        AndroidActivity game = GameScreen.start();
        CustomerServiceActivity screen = open(game);
        // Without the CALL_PHONE permission, the dial button is removed from the layout (GONE),
        // not just hidden.
        assertEquals("dial button without CALL_PHONE", View.GONE, screen.findViewById(R.id.contactservice).getVisibility());
        View submit = screen.findViewById(R.id.submitBtn);

        // With both fields empty, the toast asks for the message first.
        submit.performClick();
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.message)).setText("  刹车失灵  ");
        submit.performClick();
        // Once the message is filled in, the contact is asked for next, and the screen stays open.
        assertEquals("请填写联系方式", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.contact)).setText("13800000000");
        submit.performClick();
        // The spaces around the message are trimmed: "  刹车失灵  " reaches the engine as "刹车失灵".
        assertEquals("CustomerServiceActivity.onSubmitComplaint(\"刹车失灵\", \"13800000000\")",
                EngineCalls.await("CustomerServiceActivity.onSubmitComplaint("));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withCallPhoneTheDialButtonCallsTheServiceAndCloseCloses() {
        AndroidActivity game = GameScreen.start();
        // The permission must be granted before the screen is opened, because the button's
        // visibility is checked when the screen is created.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        CustomerServiceActivity screen = open(game);
        View dial = screen.findViewById(R.id.contactservice);
        assertEquals(View.VISIBLE, dial.getVisibility());
        dial.performClick();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dial button starts a direct call to a fixed service number, not a dialer screen.
        assertEquals("tel:4000000000", call.getDataString());

        screen.findViewById(R.id.closeBtn).performClick();
        assertTrue(screen.isFinishing());
    }
}
