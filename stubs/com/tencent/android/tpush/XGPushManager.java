/*
 * Stand-in for Tencent XG push's XGPushManager (the vendor SDK and its push service are not
 * served). It keeps the registered token and tags; a push that was tapped is read from the
 * started activity's intent extras "xg_content" and "xg_custom_content", as the service would
 * hand it over, and is given once.
 */
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.LinkedHashSet;
import java.util.Set;

public class XGPushManager {
	public static String registeredToken;
	public static final Set<String> tags = new LinkedHashSet<String>();

	public static void registerPush(Context context, String token) {
		registeredToken = token;
	}

	public static void setTag(Context context, String tag) {
		tags.add(tag);
	}

	public static void deleteTag(Context context, String tag) {
		tags.remove(tag);
	}

	public static XGPushClickedResult onActivityStarted(Activity activity) {
		Intent intent = activity.getIntent();
		if (intent == null || !intent.hasExtra("xg_content")) {
			return null;
		}
		XGPushClickedResult result = new XGPushClickedResult(intent.getStringExtra("xg_content"),
				intent.getStringExtra("xg_custom_content"));
		intent.removeExtra("xg_content");
		return result;
	}

	public static void onActivityStoped(Activity activity) {
	}
}
