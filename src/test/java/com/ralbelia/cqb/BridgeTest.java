/*
 * Checks MainActivity's bridge through Game: in exitGame's quit dialog, cancel keeps the game and
 * OK finishes it, onTrimMemory reaches Unity, and the channel id is fixed. Each test starts from
 * Game.start, which clears the SDK's statics first.
 */
package com.ralbelia.cqb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentCallbacks2;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    private static AlertDialog quitDialog(MainActivity game) {
        game.exitGame("");
        // exitGame is expected to show the dialog at once, so the latest AlertDialog is taken to
        // be it before its title and message are checked.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Thương Khung Chi Mộng", shadowOf(dialog).getTitle().toString());
        assertEquals("Đồng ý thoát khỏi trò chơi?", shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void quitCancelKeepsTheGameAndOkClosesIt() throws Exception {
        MainActivity game = Game.start();
        AlertDialog dialog = quitDialog(game);
        assertEquals("Hủy", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The activity logs under CQB_VNG when the callback runs, so waiting on that log proves
        // the button reached it.
        Game.waitFor(() -> Game.log("CQB_VNG").contains("OnClickCancelQuitGameBtn is invoked."));
        assertFalse(game.isFinishing());

        // A second exitGame makes a new dialog, because an AlertDialog closes itself when a button
        // is tapped.
        dialog = quitDialog(game);
        assertEquals("Đồng ý", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Game.waitFor(() -> Game.log("CQB_VNG").contains("OnClickQuitGameBtn is invoked."));
        // OK finishes the activity after its callback, so isFinishing turns true.
        assertTrue(game.isFinishing());
    }

    @Test
    public void unityGetsTheTrimMemoryCallbackAndTheChannel() throws Exception {
        MainActivity game = Game.start();
        // Called directly, as the system would; the Unity log must then show
        // Main.OnTrimMemoryBack().
        game.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        Game.waitFor(() -> Game.unity().contains("Main.OnTrimMemoryBack()"));
        assertEquals("VIETNAMVNG", game.getChannelId());
    }
}
