/* Stand-in for Umeng's game analytics UMGameAgent (the vendor SDK is not served): calls are kept in MobclickAgent.events. */
package com.umeng.analytics.game;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UMGameAgent {
	public static boolean started;

	/**
	 * Unlike Umeng's agent, which sets up game analytics, this only raises started.
	 */
	public static void init(Context context) {
		started = true;
	}

	/**
	 * The flag is ignored, unlike Umeng's agent, where it switches debug logging.
	 */
	public static void setDebugMode(boolean debug) {
	}

	public static void onResume(Context context) {
		MobclickAgent.events.add("resume");
	}

	public static void onPause(Context context) {
		MobclickAgent.events.add("pause");
	}

	public static void bonus(double coin, int trigger) {
		MobclickAgent.events.add("bonus " + coin + " " + trigger);
	}

	public static void bonus(String item, int amount, double price, int trigger) {
		MobclickAgent.events.add("bonus " + item + " " + amount + " " + price + " " + trigger);
	}

	public static void buy(String item, int amount, double price) {
		MobclickAgent.events.add("buy " + item + " " + amount + " " + price);
	}

	public static void use(String item, int amount, double price) {
		MobclickAgent.events.add("use " + item + " " + amount + " " + price);
	}

	public static void pay(double cash, double coin, int source) {
		MobclickAgent.events.add("pay " + cash + " " + coin + " " + source);
	}

	public static void setPlayerLevel(int level) {
		MobclickAgent.events.add("level " + level);
	}

	public static void onProfileSignIn(String puid) {
		MobclickAgent.events.add("signIn " + puid);
	}

	public static void onProfileSignIn(String provider, String puid) {
		MobclickAgent.events.add("signIn " + provider + " " + puid);
	}

	public static void onProfileSignOff() {
		MobclickAgent.events.add("signOff");
	}
}
