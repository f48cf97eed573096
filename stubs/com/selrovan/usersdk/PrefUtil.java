/* Stand-in for the app store's (YYH) user SDK: its settings, kept in the game's shared preferences, and the
 * encoding a password is sent in.
 */
package com.selrovan.usersdk;

import android.content.SharedPreferences;
import android.util.Base64;

import java.security.MessageDigest;

public class PrefUtil {
	private static SharedPreferences prefs() {
		return ResUtils.sContext.getSharedPreferences("yyh_sdk", 0);
	}

	public static void putString(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}

	public static String getString(String key, String defValue) {
		return prefs().getString(key, defValue);
	}

	public static void putBool(String key, boolean value) {
		prefs().edit().putBoolean(key, value).apply();
	}

	public static boolean getBool(String key, boolean defValue) {
		return prefs().getBoolean(key, defValue);
	}

	/** The password as it travels: its SHA-256 digest, Base64. */
	public static String encode(String password) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8"));
			return Base64.encodeToString(digest, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
