package com.ralbelia.cqb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vn.com.quadeno.so6wallet.SO6Wallet;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startPostsTheDeviceTokenAndInitialisesTheWallet() throws Exception {
		MainActivity game = Game.start();
		Game.waitFor(() -> Game.server.last("DeviceToken.push") != null && Game.server.last("Logs.openApp") != null);
		assertTrue(game.getWindow().getDecorView().isShown() || !game.isFinishing());
		assertEquals("android", Game.server.last("DeviceToken.push").get("os"));
		assertEquals(game.getPackageName(), Game.server.last("DeviceToken.push").get("package_name"));
		assertSame(game, SO6Wallet.m_listener);
	}
}
