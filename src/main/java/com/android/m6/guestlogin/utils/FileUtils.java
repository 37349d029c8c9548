/*
 * Reads and writes strings in app-private SharedPreferences. Almost every method uses the
 * FILE_STORAGE file; getLastestSupport alone reads from the separate socialLogin file. writeFile,
 * readFile and checkExist work on one fixed entry under DATA, while the other methods take the key
 * from the caller. Methods with a try block swallow exceptions and return false or null;
 * checkKeyExist, readFile and checkExist let exceptions propagate.
 */
package com.android.m6.guestlogin.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class FileUtils {
	public static final String FILE_STORAGE = ".338273";
	private final static String DATA = ".3382743";
	private final static String SOCIAL_LOGIN = "socialLogin";

	/**
	 * The value comes first and the key second, so name is stored under key. The method returns
	 * true once commit has run without throwing; commit's own boolean result is not consulted.
	 */
	public static boolean set(Context ctx, String name, String key) {
		boolean success = false;
		try {
			SharedPreferences settings = ctx.getSharedPreferences(FILE_STORAGE,
					ctx.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			// Under the SharedPreferences contract a null value removes the key, so afterwards get
			// returns null and checkKeyExist returns false.
			editor.putString(key, name);
			editor.commit();
			success = true;
		} catch (Exception e) {
			success = false;
		}
		return success;
	}
	

	/**
	 * Returns null both when the key is absent and when reading fails.
	 */
	public static String get(Context ctx, String key) {
		String result = null;
		try {
			SharedPreferences settings = ctx.getSharedPreferences(FILE_STORAGE,
					ctx.MODE_PRIVATE);

			result = settings.getString(key, null);
		} catch (Exception e) {

		}
		return result;
	}
	
	public static void remove(Context ctx, String key) {
        try {
            SharedPreferences settings = ctx.getSharedPreferences(FILE_STORAGE,
                    ctx.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.remove(key);
            editor.commit();
        } catch (Exception e) {
        }
    }
	
	/**
	 * A value of another type stored under key makes getString throw ClassCastException, which is
	 * not caught here.
	 */
	public static boolean checkKeyExist(Context ctx, String key) {
        boolean exist = false;
        SharedPreferences settings = ctx.getSharedPreferences(FILE_STORAGE,
                ctx.MODE_PRIVATE);

        String data = settings.getString(key, null);
        if (data != null) {
            exist = true;
        }
        return exist;
    }

	public static boolean writeFile(Context ctx, String info) {
		boolean success = false;
		try {
			SharedPreferences settings = ctx.getSharedPreferences(FILE_STORAGE,
					ctx.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(DATA, info);
			editor.commit();
			success = true;
		} catch (Exception e) {
			success = false;
		}
		return success;
	}

	/**
	 * Writes to the same file and namespace as set, with the same value-then-key order, so equal
	 * keys overwrite each other.
	 */
	public static boolean storeSes(Context ctx, String userInfo, String key) {
		boolean success = false;
		try {
			SharedPreferences settings = ctx.getSharedPreferences(FILE_STORAGE,
					ctx.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(key, userInfo);
			editor.commit();
			success = true;
		} catch (Exception e) {
			success = false;
		}
		return success;
	}

	public static String getSes(Context ctx, String serviceName) {
		String result = null;
		try {
			SharedPreferences settings = ctx.getSharedPreferences(FILE_STORAGE,
					ctx.MODE_PRIVATE);

			result = settings.getString(serviceName, null);
		} catch (Exception e) {

		}
		return result;
	}
	
	/**
	 * Unlike the other readers, this one looks in the socialLogin file, so values written by this
	 * class never appear here.
	 */
	public static String getLastestSupport(Context ctx, String key) {
		String result = null;
		try {
			SharedPreferences settings = ctx.getSharedPreferences(SOCIAL_LOGIN,
					ctx.MODE_PRIVATE);

			result = settings.getString(key, null);
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * Returns null when writeFile has never stored anything.
	 */
	public static String readFile(Context ctx) {
		String result = null;
		SharedPreferences settings = ctx.getSharedPreferences(FILE_STORAGE,
				ctx.MODE_PRIVATE);
		result = settings.getString(DATA, null);
		return result;
	}

	public static boolean checkExist(Context ctx) {
		boolean exist = false;
		SharedPreferences settings = ctx.getSharedPreferences(FILE_STORAGE,
				ctx.MODE_PRIVATE);

		String data = settings.getString(DATA, null);
		if (data != null) {
			exist = true;
		}
		return exist;
	}
}
