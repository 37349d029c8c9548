/*
 * Keys and server addresses for the login code; every URL starts with the value of the m6.server
 * system property.
 */
package com.android.m6.guestlogin.helper;

public class Constants {

	/** The system property that holds the SDK server's address, such as http://127.0.0.1:8080 */
	public static final String SERVER_SETTING = "m6.server";

	public static final String GAME_ID = "DPTK";
	public static final String LOGIN_CHANNEL = "LOGIN_CHANNEL";
	public static final String KEY_DISPLAY_NAME = "name";
	public static final String PRIVATE_KEY_1 = "YOUR_PAYMENT_PRIVATE_KEY";

	public static final String WALLET_BALANCE = System.getProperty(SERVER_SETTING) + "/wallet/balance";
	public static final String WALLET_MEMCACHE = System.getProperty(SERVER_SETTING) + "/wallet/status";

	public static String getURL() {
		return System.getProperty(SERVER_SETTING) + "/api";
	}
}
