/*
 * Robolectric tests of what a game start does. It posts the device token and an app-open log to
 * Game.server and makes the game the wallet's listener. It also stores the network-check interval
 * the server gives, which a later start uses to check the network.
 */
package com.ralbelia.cqb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.android.m6.guestlogin.utils.FileUtils;
import com.android.m6.guestlogin.utils.LogIUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import vn.com.quadeno.so6wallet.SO6Wallet;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startPostsTheDeviceTokenAndInitialisesTheWallet() throws Exception {
        MainActivity game = Game.start();
        Game.waitFor(() -> Game.server.last("DeviceToken.push") != null && Game.server.last("Logs.openApp") != null);
        assertEquals("android", Game.server.last("DeviceToken.push").get("os"));
        assertEquals(game.getPackageName(), Game.server.last("DeviceToken.push").get("package_name"));
        assertSame(game, SO6Wallet.m_listener);
    }

    @Test
    public void theNextStartChecksTheNetworkAtTheIntervalThatTheServerGave() throws Exception {
        MainActivity game = Game.start();
        // The first start stores the server's interval, 300000, and shows no toast while the
        // network is up.
        Game.waitFor(() -> "300000".equals(FileUtils.getSes(game, LogIUtils.INTERNAL_CHECK_NETWORK_CONNECTION_POLICY_STR)));
        assertNull(ShadowToast.getTextOfLatestToast());
        // With no active network, the next start must show the connection error toast.
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Game.start();
        Game.waitFor(() -> "Lỗi kết nối mạng. Vui lòng kiểm tra lại kết nối Wifi/3g".equals(ShadowToast.getTextOfLatestToast()));
    }
}
