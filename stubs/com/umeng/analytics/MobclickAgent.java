/* Stand-in for Umeng analytics' MobclickAgent (the vendor SDK is not served): each call is kept in events, in order. */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
	public static final List<String> events = new ArrayList<String>();

	public static void onPageStart(String page) {
		events.add("pageStart " + page);
	}

	public static void onPageEnd(String page) {
		events.add("pageEnd " + page);
	}

	public static void onEvent(Context context, String eventId) {
		events.add("event " + eventId);
	}

	public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
		events.add("event " + eventId + " " + map + " " + value);
	}

	public static void onKillProcess(Context context) {
		events.add("killProcess");
	}

	public static void openActivityDurationTrack(boolean track) {
	}
}
