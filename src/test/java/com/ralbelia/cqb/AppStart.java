/*
 * Drives one guest login through the Game helpers and ends when the first Unity-tagged log
 * appears, or fails after Game.waitFor's limit.
 */
package com.ralbelia.cqb;

import com.android.m6.guestlogin.ui.LoginActivity;
import com.vng.mb.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (mvn test -Dtest=AppStart): Robolectric builds and resumes MainActivity with the stand-in
 * server running; Unity's showLogin opens the login screen and the player takes GUEST. The app's log
 * is printed, Unity's messages under the tag "Unity".
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Routes every log, Unity's included, to standard output.
        ShadowLog.stream = System.out;
        MainActivity game = Game.start();
        game.showLogin("");
        LoginActivity login = Game.next(game, LoginActivity.class);
        Game.tap(login.findViewById(R.id.login_form_1), "GUEST");
        // Passes once any message has been logged under Unity; waitFor fails the test after its
        // limit.
        Game.waitFor(() -> !Game.unity().isEmpty());
    }
}
