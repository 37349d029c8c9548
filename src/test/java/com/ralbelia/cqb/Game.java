/*
 * Test harness shared by the cqb tests. start gives each test a fresh SdkServer, cleared SDK
 * statics, a signed package and a resumed MainActivity. waitFor turns the main looper until a
 * condition holds, and the lookup helpers find activities, dialogs, views and texts by walking
 * what Robolectric records. server and controller are static, so only one game runs at a time.
 */
package com.ralbelia.cqb;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.m6.guestlogin.M6_LoginManager;
import com.android.m6.guestlogin.ui.LoginActivity;
import com.vng.mb.sdk.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import standin.SdkServer;

/** The game as Robolectric hosts it, with the stand-in server; what reached Unity, and the screens. */
final class Game {

    static SdkServer server;
    static ActivityController<MainActivity> controller;

    /** A new process: the SDK's singletons are cleared, then MainActivity is created and resumed. */
    static MainActivity start() throws Exception {
        // Started before the activity so that the SDK's first requests find it.
        server = SdkServer.start();
        // Statics survive between tests in one JVM, so each named field of M6_LoginManager is
        // reset; a renamed field makes getDeclaredField throw and the test fail.
        for (String name : new String[] {"mLoginManager", "expandableSelector", "showButton", "redDot"}) {
            java.lang.reflect.Field field = M6_LoginManager.class.getDeclaredField(name);
            field.setAccessible(true);
            // A primitive boolean can't take null, so it gets false; every other field gets null.
            field.set(null, field.getType() == boolean.class ? (Object) false : null);
        }
        // observers is emptied in place and promotionListener nulled directly, with no reflection
        // needed.
        M6_LoginManager.observers.clear();
        LoginActivity.promotionListener = null;
        // Runs before setup so that the package already has a signature when MainActivity is
        // created.
        signed();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /** An installed APK is signed; Robolectric's package manager gives the app no certificate. */
    static void signed() {
        Context app = RuntimeEnvironment.getApplication();
        // The signature's bytes are the package name, so it is the same on every run.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature(app.getPackageName().getBytes())};
    }

    /** Runs the main looper, its clock moving 100 ms a turn, until the condition holds (10 s at most). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each turn sleeps 20 ms so background threads such as HTTP replies can run, then moves
        // the looper clock 100 ms; 500 turns give the 10 s of real time while the looper clock
        // moves 50 s.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Checked once more after the loop, so a condition still false after 500 turns fails the
        // test here.
        assertTrue(condition.call());
    }

    static List<String> unity() {
        return log("Unity");
    }

    static List<String> log(String tag) {
        List<String> messages = new ArrayList<>();
        // Only the message text is kept; level and throwable are dropped.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            messages.add(item.msg);
        return messages;
    }

    /** Waits for the next intent that from starts. */
    static Intent started(Activity from) throws Exception {
        // peek leaves the intent queued, so polling consumes nothing; get then removes it, and the
        // next call waits for a newer one.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Waits for the activity that from starts next, and creates and resumes it. */
    static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent started = started(from);
        // The intent's text is the failure message, so a wrong target shows what was started
        // instead.
        assertTrue(started.toString(), type.getName().equals(started.getComponent().getClassName()));
        // setup creates, starts and resumes the activity with the started intent, as the system
        // would have.
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** Unity's showLogin; once the login screen is open the player takes this channel on its form. */
    static LoginActivity login(MainActivity game, String channel) throws Exception {
        game.showLogin("");
        LoginActivity login = next(game, LoginActivity.class);
        // Fails if no view on the form shows the channel's label, or if that view has no click
        // listener.
        assertTrue(tap(login.findViewById(R.id.login_form_1), channel));
        return login;
    }

    /** Waits for the newest showing dialog of exactly this class. */
    static <T extends Dialog> T shown(Class<T> type) throws Exception {
        List<T> found = new ArrayList<>();
        waitFor(() -> {
            // Cleared each turn so that dialogs found on an earlier turn aren't counted twice.
            found.clear();
            // Exact class match: shown(Dialog.class) ignores MessageDialog and other subclasses.
            for (Dialog dialog : ShadowDialog.getShownDialogs())
                if (dialog.getClass() == type && dialog.isShowing())
                    found.add(type.cast(dialog));
            return !found.isEmpty();
        });
        // The list follows the order in which dialogs were shown, so the last entry is the newest.
        return found.get(found.size() - 1);
    }

    static String text(Dialog dialog) {
        return text(dialog.getWindow().getDecorView());
    }

    /** Every text that the view shows, its children's included. */
    static String text(View view) {
        if (view instanceof TextView)
            return ((TextView) view).getText() + "\n";
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                text.append(text(((ViewGroup) view).getChildAt(i)));
        return text.toString();
    }

    /** The first view of this type under root, or null. */
    static <T extends View> T find(View root, Class<T> type) {
        // Depth-first with the root tested first, so the earliest match in child order wins.
        if (type.isInstance(root))
            return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Clicks the view under root that shows exactly this text. */
    static boolean tap(View root, String label) {
        if (root instanceof TextView && label.equals(((TextView) root).getText().toString()))
            return root.performClick();
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                if (tap(((ViewGroup) root).getChildAt(i), label))
                    return true;
        return false;
    }
}
