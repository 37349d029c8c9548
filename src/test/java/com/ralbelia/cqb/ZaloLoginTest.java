/*
 * Robolectric tests of the active M6_LoginManager's Zalo login. Without the Zalo app installed,
 * the player is sent to its store page. With the app installed, the login listener receives a user
 * id and a code.
 */
package com.ralbelia.cqb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;

import com.android.m6.guestlogin.M6_LoginManager;
import com.android.m6.guestlogin.M6_ZaloLoginActivity;
import com.vng.mb.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ZaloLoginTest {

    /**
     * Holds the user id and code the login listener last received. JUnit makes a new instance for
     * each test, so it starts empty.
     */
    private final Object[] completed = new Object[2];

    private void zaloLogin(MainActivity game) {
        M6_LoginManager.getActive().ZaloLogin(game, (uid, code) -> {
            completed[0] = uid;
            completed[1] = code;
        });
    }

    @Test
    public void withoutTheZaloAppThePlayerIsAskedToInstallIt() throws Exception {
        MainActivity game = Game.start();
        zaloLogin(game);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(game.getString(R.string.mgs_alertdialogZalo), shadowOf(prompt).getMessage().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("market://details?id=com.zing.zalo", Game.started(game).getDataString());
    }

    @Test
    public void withTheZaloAppTheListenerGetsTheUserAndCode() throws Exception {
        MainActivity game = Game.start();
        PackageInfo zalo = new PackageInfo();
        zalo.packageName = "com.zing.zalo";
        // Registering a package named com.zing.zalo makes the Zalo app look installed.
        shadowOf(game.getPackageManager()).installPackage(zalo);
        zaloLogin(game);
        M6_ZaloLoginActivity signIn = Game.next(game, M6_ZaloLoginActivity.class);
        // ZaloSDK.signIn gives 100000000 plus a non-negative hash as the id and a random UUID as
        // the code, which is why both checks hold.
        assertTrue((Long) completed[0] > 0);
        assertTrue(((String) completed[1]).length() > 0);
        assertTrue(signIn.isFinishing());
    }
}
