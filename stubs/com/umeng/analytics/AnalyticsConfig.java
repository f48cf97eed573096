/* Stand-in for Umeng analytics' AnalyticsConfig (the vendor SDK is not served): it keeps the key and channel set. */
package com.umeng.analytics;

import android.content.Context;

public class AnalyticsConfig {
	public static String appKey;
	public static String channel;

	public static void setAppkey(Context context, String key) {
		appKey = key;
	}

	public static void setChannel(String name) {
		channel = name;
	}
}
