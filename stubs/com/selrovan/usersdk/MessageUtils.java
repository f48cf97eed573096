/* Stand-in for the app store's (YYH) user SDK: takes the store's activities and private letters from the
 * server's answers ({"status":0,"list":[titles]}) and keeps the last fetch's titles, newest last, where the
 * store's notice screens (not in this build) and a run can read them.
 */
package com.selrovan.usersdk;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MessageUtils {
	public static final List<String> activities = new ArrayList<String>();
	public static final List<String> letters = new ArrayList<String>();

	public static void handleActivityResult(String result, boolean read) {
		take(result, activities);
	}

	public static void handlePrivateLetterResult(String result, boolean read) {
		take(result, letters);
	}

	private static void take(String result, List<String> into) {
		try {
			JSONObject json = new JSONObject(result);
			if (json.getInt("status") != 0) {
				LogUtils.e("MessageUtils", json.optString("message"));
				return;
			}
			JSONArray list = json.getJSONArray("list");
			into.clear();
			for (int i = 0; i < list.length(); i++) {
				into.add(list.getString(i));
			}
		} catch (Exception e) {
			LogUtils.e("MessageUtils", "bad answer: " + result);
		}
	}
}
