/*
 * Returns the id that FileUtils keeps under INSTALLATION, making and storing a random UUID the
 * first time none is found.
 */
package com.android.m6.guestlogin.model;

import android.content.Context;

import com.android.m6.guestlogin.utils.FileUtils;

import java.util.UUID;

/**
 * This installation's id: made on first use and kept.
 */
public class M6_Installation {

	private static final String INSTALLATION = "INSTALLATION";

	/**
	 * Synchronized so that two first calls can't each make and store a different UUID.
	 */
	public static synchronized String id(Context context) {
		String id = FileUtils.get(context, INSTALLATION);
		if (id == null) {
			id = UUID.randomUUID().toString();
			FileUtils.set(context, id, INSTALLATION);
		}
		return id;
	}
}
