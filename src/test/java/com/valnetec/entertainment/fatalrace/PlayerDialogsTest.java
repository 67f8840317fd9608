/*
 * Drives the three player dialogs the engine opens through ClientJNI: score, reward and info. Each
 * dialog's answer is read back as an engine call through EngineCalls. latest runs the main looper
 * before fetching the newest dialog, so dialogs queued for showing have appeared. Several tests
 * call await with a longer prefix, because await returns the last matching line and an earlier
 * answer would otherwise match.
 */
package com.valnetec.entertainment.fatalrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.braravik.android.AndroidActivity;
import com.luckydice.imracer.EngineCalls;
import com.luckydice.imracer.GameScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PlayerDialogsTest {

    /**
     * Runs the main looper first, so a dialog queued for showing has appeared before it is
     * fetched.
     */
    private static AlertDialog latest() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** Answers the confirmation that a dialog's own button opened. */
    private static void confirm(AlertDialog dialog, int which) {
        AlertDialog confirmation = latest();
        // The confirmation must be a new dialog, not the dialog that opened it.
        assertNotSame(dialog, confirmation);
        confirmation.getButton(which).performClick();
        // Runs the main looper again, so the work the click queued has happened before the test
        // checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scoreDialogNeedsAPhoneNumberAndReportsIt() throws Exception {
        AndroidActivity game = GameScreen.start();
        // The id 3 is passed back as the first argument when the dialog ends.
        ClientJNI.showPlayerScoreDialog(game, 3, "Score", "Leave your number", "");
        AlertDialog dialog = latest();
        EditText phone = dialog.findViewById(R.id.phone_number);
        assertEquals("电话号码", phone.getHint().toString());
        // The confirm button stays disabled while the phone field is empty and becomes enabled
        // once it has text.
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        phone.setText("13800000000");
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ClientJNI.onPlayerScoreDialogEnd(3, true, \"13800000000\")",
                EngineCalls.await("ClientJNI.onPlayerScoreDialogEnd("));

        // Language 1 switches the phone hint from the Chinese text to "Phone number".
        game.getAdaptData().mLanguage = 1;
        ClientJNI.showPlayerScoreDialog(game, 4, "Score", "", "13800000000");
        assertEquals("Phone number", ((EditText) latest().findViewById(R.id.phone_number)).getHint().toString());
    }

    @Test
    public void rewardDialogConfirmsBeforeItSubmitsOrGivesUp() throws Exception {
        AndroidActivity game = GameScreen.start();
        ClientJNI.showPlayerRewardDialog(game, 5, "Reward", "", "13800000000");
        AlertDialog dialog = latest();
        dialog.findViewById(R.id.button_positive).performClick();
        // Answering the confirmation with its positive button returns to editing, and the reward
        // dialog stays open.
        confirm(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue("back to editing", dialog.isShowing());
        dialog.findViewById(R.id.button_positive).performClick();
        // Answering the confirmation with its negative button submits: the engine gets true and
        // the number filled in beforehand.
        confirm(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("ClientJNI.onPlayerRewarddialogEnd(5, true, \"13800000000\")",
                EngineCalls.await("ClientJNI.onPlayerRewarddialogEnd("));
        assertFalse(dialog.isShowing());

        ClientJNI.showPlayerRewardDialog(game, 6, "Reward", "", "");
        dialog = latest();
        dialog.findViewById(R.id.button_negative).performClick();
        confirm(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("ClientJNI.onPlayerRewarddialogEnd(6, false, \"\")",
                EngineCalls.await("ClientJNI.onPlayerRewarddialogEnd(6"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void infoDialogRefusesANicknameWithASpace() throws Exception {
        AndroidActivity game = GameScreen.start();
        ClientJNI.showPlayerInfoDialog(game, "Fast Racer", "上海", "13800000000", 7);
        AlertDialog dialog = latest();
        // The location passed in is preselected in the spinner.
        assertEquals("上海", ((Spinner) dialog.findViewById(R.id.player_info_location)).getSelectedItem());
        dialog.findViewById(R.id.button_positive).performClick();
        // A nickname containing a space brings up a separate warning dialog, and the info dialog
        // stays open.
        Dialog warning = ShadowDialog.getLatestDialog();
        assertNotSame(dialog, warning);
        assertTrue("kept for editing", dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.player_info_name)).setText("FastRacer");
        dialog.findViewById(R.id.button_positive).performClick();
        assertEquals("ClientJNI.onPlayerInfoDialogEnd(true, 7, \"FastRacer\", \"上海\", \"13800000000\")",
                EngineCalls.await("ClientJNI.onPlayerInfoDialogEnd("));
        assertFalse(dialog.isShowing());

        ClientJNI.showPlayerInfoDialog(game, "", "", "", 8);
        dialog = latest();
        dialog.findViewById(R.id.button_negative).performClick();
        // When no location is given, the dialog reports "北京". The prefix ends in "false" so that
        // the earlier answer, which was true, does not match.
        assertEquals("ClientJNI.onPlayerInfoDialogEnd(false, 8, \"\", \"北京\", \"\")",
                EngineCalls.await("ClientJNI.onPlayerInfoDialogEnd(false"));
        assertFalse(dialog.isShowing());
    }
}
