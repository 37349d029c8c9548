/*
 * Tests M6_LoginManager's Facebook share and invite: with no active session both start the
 * Facebook login activity, and with an open session the invite shows a WebDialog. The active
 * Session is static, so each test sets it itself, and the second closes it at the end.
 */
package com.ralbelia.cqb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.m6.guestlogin.M6_LoginManager;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Session;
import com.facebook.widget.WebDialog;

import java.util.Collections;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

    @Test
    public void withNoSessionShareAndInviteOpenTheFacebookLogin() throws Exception {
        MainActivity game = Game.start();
        // Cleared so that shareFacebookFeed finds no session and must start the login.
        Session.setActiveSession(null);
        M6_LoginManager.shareFacebookFeed(null, game, "Caption", "Name", "http://p", "http://l", "Description");
        // Game.started consumes the intent, so the next check sees only what the invite starts.
        assertEquals("com.facebook.LoginActivity", Game.started(game).getComponent().getClassName());
        // Cleared again so the invite, too, runs without a session.
        Session.setActiveSession(null);
        M6_LoginManager.getActive().inviteFacebookFriends(game, "Title", "Message");
        assertEquals("com.facebook.LoginActivity", Game.started(game).getComponent().getClassName());
    }

    @Test
    public void withASessionTheInviteShowsTheRequestDialog() throws Exception {
        MainActivity game = Game.start();
        // A token valid for one more hour (3600000 ms), refreshed now, from WEB_VIEW and with no
        // permissions, opens the session without any login screen.
        Session.openActiveSessionWithAccessToken(game, AccessToken.createFromExistingAccessToken("token",
                new Date(System.currentTimeMillis() + 3600000), new Date(), AccessTokenSource.WEB_VIEW,
                Collections.<String>emptyList()), null);
        assertTrue(Session.getActiveSession().isOpened());
        M6_LoginManager.getActive().inviteFacebookFriends(game, "Title", "Message");
        assertTrue(ShadowDialog.getLatestDialog() instanceof WebDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Closed so that the opened session doesn't reach later tests.
        Session.getActiveSession().closeAndClearTokenInformation();
    }
}
