/*
 * Offers static helpers that act on the running iKillerAndroid activity: copying text to the
 * clipboard, leaving the app, opening a URL, forwarding push tags to XGUtils, and sending messages
 * to Lua. The Lua path packs string pairs into a JSON object and calls a Lua function by its
 * integer handle on the GL thread. luaHandler holds the default handle that setLuaHandler stores,
 * and any non-positive handle passed in falls back to it.
 */
package cn.ss911.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Process;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {


	public static int luaHandler = 0;

	public static String TAG = "ss911";

	public static void copyToPasteboard(final String content) {
		final Activity ctx = iKillerAndroid.iKA;
		ctx.runOnUiThread(new Runnable() {
			@SuppressWarnings("deprecation")
			@SuppressLint("NewApi")
			public void run() {
				// API 11 added the content ClipboardManager with ClipData; older releases only
				// offer the text ClipboardManager's setText.
				if(Build.VERSION.SDK_INT >= 11) {
				android.content.ClipboardManager cmb = (android.content.ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
				android.content.ClipData clipData = android.content.ClipData.newPlainText("label", content);
				cmb.setPrimaryClip(clipData);
				}else {
					android.text.ClipboardManager cmb = (android.text.ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE); 
					cmb.setText(content);
				}
			}
		});
	}

	public static void delXGPushTag(String tag) {
		XGUtils.delXGPushTag(tag);
	}

	public static void finish() {
		iKillerAndroid.iKA.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				iKillerAndroid.iKA.finish();
				// 退到系统桌面 (回主页)
				Intent i = new Intent(Intent.ACTION_MAIN);
				// Launching the home screen before killing the process leaves the user on the
				// launcher; killing its own process ends the app, so nothing runs after it.
				i.addCategory(Intent.CATEGORY_HOME);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				iKillerAndroid.iKA.startActivity(i);
				Process.killProcess(Process.myPid());
			}
		});
	}
	public static void openBrowser(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
		iKillerAndroid.iKA.startActivity(intent);
	}

	public static void sendToLua(int luaHandler, String cmd, String obj) {
		sendToLua(luaHandler, cmd, obj, null);
	}

	public static void sendToLua(final int luaHandler, final String cmd, final String obj, final String obj2) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("cmd", cmd);
		// A null obj ends up absent from the JSON, since JSONObject.put with a null value stores
		// nothing.
		params.put("obj", obj);
		if(obj2 != null) {
			params.put("obj2", obj2);
		}
		sendToLua(luaHandler, params);
	}


	/**
	 * Example: with Utils.luaHandler at 7, sendToLua(0, params) sends to handle 7; with both at 0
	 * the message is dropped with no error.
	 */
	public static void sendToLua(final int luaHandler, final Map<String, String> params) {
		if(luaHandler <= 0 && Utils.luaHandler <= 0) {
			return;
		}
		int handler = luaHandler;
		if(luaHandler <= 0) {
			handler = Utils.luaHandler;
		}
		final int luaFunction = handler;
		// The JSON is built on the calling thread, and only the finished object is handed to the
		// GL thread.
		final JSONObject jObj = new JSONObject();
		try {
			for (Iterator<String> keyIt = params.keySet().iterator(); keyIt.hasNext();) {
				String key = keyIt.next();
				jObj.put(key, params.get(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		iKillerAndroid.iKA.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunction, jObj.toString());
			}
		});
	}

	public static void setLuaHandler(int luaHandler) {
		Utils.luaHandler = luaHandler;
	}

	public static void setXGPushTag(String tag) {
		XGUtils.setXGPushTag(tag);
	}

}
