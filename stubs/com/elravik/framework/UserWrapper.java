/*
 * Stand-in for the plug-in framework's UserWrapper. A user plug-in's login ticket goes to the game's
 * login-check server (path /login, see PluginHelper.post); each result a plug-in reports is kept in
 * order (and logged) where a run can read it, as the framework would hand it to the game.
 */
package com.elravik.framework;

import android.content.Context;
import android.util.Log;

import com.elravik.Util.SdkHttpListener;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class UserWrapper {
	/** Every result as "code msg", oldest first. */
	public static final List<String> results = new ArrayList<String>();

	public static void getAccessToken(Context context, Hashtable<String, String> info, SdkHttpListener listener) {
		PluginHelper.post("/login", info, listener);
	}

	public static void onActionResult(InterfaceUser plugin, int ret, String msg) {
		results.add(ret + " " + msg);
		Log.i("UserWrapper", plugin.getClass().getSimpleName() + " result " + ret + " " + msg);
	}
}
