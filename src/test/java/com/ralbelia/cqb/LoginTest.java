/*
 * Robolectric tests that run the game's login from start to finish. Each test starts the game with
 * Game.start and signs in on a channel with Game.login or a direct call. It then checks what
 * Game.server recorded, which dialogs are shown, what was cached and which messages reached Unity
 * through Game.unity(). Game.server.settings is changed before the step it should affect, so the
 * server refuses, sends garbage, answers late, or turns on a notice, a ban or a promotion. Much of
 * the flow finishes off the main thread, so those checks poll through Game.waitFor instead of
 * asserting at once.
 */
package com.ralbelia.cqb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.DownloadDialog;
import com.android.m6.guestlogin.helper.MessageDialog;
import com.android.m6.guestlogin.helper.NotifyDialog;
import com.android.m6.guestlogin.model.M6_Signature;
import com.android.m6.guestlogin.ui.LoginActivity;
import com.android.m6.guestlogin.utils.FileUtils;
import com.karumi.expandableselector.ExpandableSelector;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Builds the pattern the Unity login message must match: the user id, 32 lowercase hex
     * characters, then the user id again. The fixed parts go through Pattern.quote so the dot and
     * parentheses match literally. For userID 7 it matches "Main.logingCallback(7:" plus 32 hex
     * digits plus ":7)". The activity-result test shows the middle field is the session id.
     */
    private static String callback(Map<String, String> session) {
        String uid = session.get("userID");
        return Pattern.quote("Main.logingCallback(" + uid + ":") + "[0-9a-f]{32}" + Pattern.quote(":" + uid + ")");
    }

    @Test
    public void guestLoginReachesUnityShowsTheButtonAndIsCachedForTwoDays() throws Exception {
        MainActivity game = Game.start();
        Game.login(game, "GUEST");
        Game.waitFor(() -> Game.unity().size() == 1);
        Map<String, String> session = Game.server.last("Createv2.SendUserID");
        assertEquals("GU_ZL", session.get("type"));
        // The signature covers timestamp, user id and type in this order, so the test repeats that
        // order to get the same value.
        assertEquals(M6_Signature.sign(new String[] {session.get("timestamp"), session.get("userID"), "GU_ZL"}), session.get("sig"));
        assertTrue(Game.unity().get(0), Game.unity().get(0).matches(callback(session)));
        Game.waitFor(() -> Game.find(game.getWindow().getDecorView(), ExpandableSelector.class) != null);

        // A second guest login must send Unity exactly the same message, token included, which the
        // test takes as the cached session being reused rather than a new one made.
        Game.login(game, "GUEST");
        Game.waitFor(() -> Game.unity().size() == 2);
        assertEquals(Game.unity().get(0), Game.unity().get(1));
    }

    @Test
    public void zaloLoginTakesTheProfileNameAndItsOwnChannel() throws Exception {
        MainActivity game = Game.start();
        LoginActivity login = Game.login(game, "ZALO");
        Game.waitFor(() -> Game.unity().size() == 1);
        Map<String, String> session = Game.server.last("Createv2.SendUserID");
        assertEquals("ZL", session.get("type"));
        assertTrue(Game.unity().get(0).matches(callback(session)));
        // ZaloSDK.getProfile names the player "Zalo " plus its user id, so this holds only when
        // the id sent to the server is the Zalo user id.
        assertEquals("Zalo " + session.get("userID"), FileUtils.get(login, Constants.KEY_DISPLAY_NAME));
        assertEquals("ZALO", FileUtils.get(login, Constants.LOGIN_CHANNEL));
    }

    @Test
    public void aRefusedSessionShowsItsCodeAndMessageAndLeavesNoCache() throws Exception {
        MainActivity game = Game.start();
        Game.server.settings.put("session.returnCode", "-5");
        Game.server.settings.put("session.message", "Tài khoản bị khóa");
        LoginActivity login = Game.login(game, "GUEST");
        String text = Game.text(Game.shown(MessageDialog.class));
        assertTrue(text, text.contains("Đăng nhập Guest thất bại.\nTài khoản bị khóa, mã lỗi: -5"));
        assertFalse(FileUtils.checkKeyExist(login, "GUEST"));
        assertTrue(Game.unity().isEmpty());
    }

    @Test
    public void anUnreadableReplyAndNoConnectionShowTheirErrors() throws Exception {
        MainActivity game = Game.start();
        // An HTML body where the session reply belongs must be reported as a data error with code
        // -3.
        Game.server.settings.put("raw Createv2.SendUserID", "<html>502</html>");
        Game.login(game, "GUEST");
        assertTrue(Game.text(Game.shown(MessageDialog.class)).contains("Lỗi dữ liệu, mã lỗi: -3"));

        String server = System.getProperty(Constants.SERVER_SETTING);
        // Binding port 0 takes a free port, and closing the socket at once leaves nothing
        // listening there, so the next login meets a refused connection.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(Constants.SERVER_SETTING, "http://127.0.0.1:" + closed.getLocalPort());
        }
        try {
            Game.shown(MessageDialog.class).dismiss();
            Game.login(game, "FACEBOOK");
            // The connection error comes later than the call, so its dialog text is polled; it
            // must carry code 0.
            Game.waitFor(() -> Game.text(Game.shown(MessageDialog.class)).contains("Lỗi kết nối mạng, mã lỗi: 0"));
        } finally {
            System.setProperty(Constants.SERVER_SETTING, server);
        }
        assertTrue(Game.unity().isEmpty());
    }

    @Test
    public void aNoticeIsShownAndOnceClosedTheLoginGoesOn() throws Exception {
        MainActivity game = Game.start();
        Game.server.settings.put("notify.show", "true");
        game.showLogin("");
        closeTheNoticeAndLogIn(game);
    }

    /**
     * Shared by the notice tests. While the notice is open no activity may have been started, and
     * only tapping its close button, "Đóng", must lead on to LoginActivity.
     */
    private static void closeTheNoticeAndLogIn(MainActivity game) throws Exception {
        NotifyDialog notice = Game.shown(NotifyDialog.class);
        assertTrue(Game.text(notice).contains("Máy chủ sẽ bảo trì lúc 10 giờ."));
        assertNull(shadowOf(game).peekNextStartedActivity());
        Game.tap(notice.getWindow().getDecorView(), "Đóng");
        Game.next(game, LoginActivity.class);
    }

    @Test
    public void aReturningPlayerStillSeesTheNoticeWhenTheBootstrapAnswersLate() throws Exception {
        MainActivity game = Game.start();
        Game.login(game, "GUEST");
        Game.waitFor(() -> Game.unity().size() == 1);
        Thread.sleep(3000);
        Game.server.settings.put("notify.show", "true");
        // With the bootstrap answer held back 2500 ms, the notice must still be shown to a player
        // who has already logged in.
        Game.server.settings.put("delay Bootstrap.show", "2500");
        game.showLogin("");
        closeTheNoticeAndLogIn(game);
    }

    @Test
    public void aReturningPlayerWhoseBootstrapFailsGetsOneLoginScreenAndNoThreadLeftWaiting() throws Exception {
        // The refresh fails before, then after, the check of the cached notice (at 1 s) starts its wait
        for (String delay : new String[] {"0", "2500"}) {
            MainActivity game = Game.start();
            Game.login(game, "GUEST");
            Game.waitFor(() -> Game.unity().size() == 1);
            Thread.sleep(3000);
            Game.server.settings.put("raw Bootstrap.show", "<html>502</html>");
            Game.server.settings.put("delay Bootstrap.show", delay);
            game.showLogin("");
            Game.next(game, LoginActivity.class);
            // Moves the main looper on by one second so the check of the cached notice runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Passes only when no live thread has M6_LoginManager on its stack, that is when
            // nothing is left blocked inside it.
            Game.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                    .noneMatch(thread -> Arrays.toString(thread.getStackTrace()).contains("M6_LoginManager")));
            // After the LoginActivity checked by Game.next, nothing further may have been started.
            assertNull(shadowOf(game).peekNextStartedActivity());
        }
    }

    @Test
    public void aRecreatedGameLogsInFromTheNewActivityAndTellsUnityOnce() throws Exception {
        Game.start();
        MainActivity game = Game.controller.recreate().get();
        Game.login(game, "GUEST");
        Game.waitFor(() -> !Game.unity().isEmpty());
        assertEquals(1, Game.unity().size());
        // The dialog's context wraps an activity; unwrapping it once must give the recreated
        // activity, not the one it replaced.
        assertSame(game, ((ContextWrapper) ShadowDialog.getShownDialogs().get(0).getContext()).getBaseContext());
    }

    @Test
    public void aBannedPlayerGetsTheDownloadDialogAndNoLoginScreen() throws Exception {
        MainActivity game = Game.start();
        Game.server.settings.put("bann.banned", "true");
        game.showLogin("");
        DownloadDialog download = Game.shown(DownloadDialog.class);
        assertTrue(Game.text(download).contains("Vui lòng tải phiên bản mới để tiếp tục."));
        // Tapping "Tải về" must open bann.url in a viewer and start nothing else. The dialog must
        // stay up, so the player cannot go on.
        Game.tap(download.getWindow().getDecorView(), "Tải về");
        Intent opened = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Game.server.settings.get("bann.url"), opened.getDataString());
        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(download.isShowing());
    }

    @Test
    public void withThePopupOnClosingThePromotionCompletesTheLogin() throws Exception {
        MainActivity game = Game.start();
        Game.server.settings.put("popup.show", "true");
        LoginActivity login = Game.login(game, "GUEST");
        // The promotion dialog's WebView must load popup.notify. Until the promotion is closed,
        // Unity hears nothing and the login screen stays open.
        View promotion = Game.shown(Dialog.class).getWindow().getDecorView();
        assertEquals(Game.server.settings.get("popup.notify"), shadowOf(Game.find(promotion, WebView.class)).getLastLoadedUrl());
        assertTrue(Game.unity().isEmpty());
        assertFalse(login.isFinishing());
        // Clicking the dialog's image closes the promotion; only then does the login reach Unity
        // and LoginActivity finish.
        Game.find(promotion, ImageView.class).performClick();
        Game.waitFor(() -> Game.unity().size() == 1);
        assertTrue(login.isFinishing());
    }

    @Test
    public void aLoginResultFromTheActivityResultReachesUnity() throws Exception {
        MainActivity game = Game.start();
        // Feeds a login result straight to onActivityResult, skipping the login screen. The
        // expected message is userID:sessionID:userID, so accountName and socialType do not appear
        // in it.
        Intent data = new Intent().putExtra("userID", "42").putExtra("accountName", "An")
                .putExtra("sessionID", "s1").putExtra("socialType", "GU_ZL");
        game.onActivityResult(1991, Activity.RESULT_OK, data);
        Game.waitFor(() -> Game.unity().contains("Main.logingCallback(42:s1:42)"));
    }
}
