/*
 * Declares analytics entry points for page views, events, purchases, user level, sign-in, crash
 * reporting and activity lifecycle as static methods whose bodies are all empty, so every call
 * returns at once and changes nothing.
 */
package cn.ss911.android;

import android.app.Activity;

import java.util.HashMap;

public class UmengStatAbs {
	/**
	 * Each parameter map is ignored, so an empty or null map makes no difference.
	 */
	public static void beginLogPageView(HashMap<String, String> params) { }
	public static void bonus(HashMap<String, String> params) { }
	public static void buy(final HashMap<String,String> params) { }
	public static void endLogPageView(HashMap<String, String> params) { }
	public static void event(HashMap<String, String> params) { }
	public static void pay(HashMap<String,String> params) { }
	public static void setUserLevelId(HashMap<String, String> params) { }
	public static void use(HashMap<String,String> params) { }


	static void initUMeng (String channelName) { }

	static void onPause(Activity ctx){ }
	static void onResume(Activity ctx) { }
	public static void onKillProcess() { }

	public static void profileSignInWithPUID(HashMap<String,String> params) { }
	public static void profileSignOff() { }

	@SuppressWarnings({ "deprecation" , "rawtypes" })
	public static void setCrashReportEnabled(HashMap<String,String> params) { }
}
