/*
 * Derives a device id from build fields and the Android id, without storing anything.
 */
package com.android.m6.guestlogin.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

public class DevicesIDUtils {

	/**
	 * A device id made from the build's fields and the Android id, so it stays the same on one device.
	 */
	public static String getUniquePsuedoID(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String device = Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
		// Each int hash is sign-extended into one half of the UUID: hashes 1 and 2 give
		// 00000000-0000-0001-0000-000000000002, and -1 fills its half with f. String.valueOf turns
		// a null Android id into "null", so hashCode never fails.
		return new UUID(device.hashCode(), String.valueOf(androidId).hashCode()).toString();
	}
}
