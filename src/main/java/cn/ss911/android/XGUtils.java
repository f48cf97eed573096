/*
 * Wraps the XG push manager behind a registered flag that registerXG sets; until then, the tag and
 * lifecycle calls do nothing. On resume, a notification the user clicked is passed to Lua through
 * Utils.sendToLua with the default handle.
 */
package cn.ss911.android;

import android.app.Activity;
import android.util.Log;

import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.util.HashMap;
import java.util.Map;

public class XGUtils extends XGUtilsAbs {

	/**
	 * Set once registerXG returns; nothing in this class clears it.
	 */
	private static boolean registered = false;
	
	public static void delXGPushTag(String tag) {
		if(registered) {
			XGPushManager.deleteTag(iKillerAndroid.iKA, tag);
		}
	}

	public static void onPause(Activity ctx) {
		if(registered) {
			XGPushManager.onActivityStoped(ctx);
		}
	}

	public static void onResume(final Activity activity) {
		if(registered) {
			XGPushClickedResult click = XGPushManager
	                .onActivityStarted(activity);
			// Only a non-null click result is forwarded, as {cmd: xgpush, content, customContent}.
			if(click != null) {
				Map<String,String> params = new HashMap<String,String>();
				params.put("cmd", "xgpush");
				params.put("content", click.getContent());
				params.put("customContent", click.getCustomContent());
				Utils.sendToLua(Utils.luaHandler, params); 
			}
		}
	}

	public static void registerXG(String deviceUDID) {
		Log.d("--", "register xg uuid:" + deviceUDID);
		XGPushConfig.enableDebug(iKillerAndroidAbs.iKA, false);
		XGPushManager.registerPush(iKillerAndroidAbs.iKA, deviceUDID);		
		registered = true;
	}

	public static void setXGPushTag(String tag) {
		if(registered) {
			XGPushManager.setTag(iKillerAndroid.iKA, tag);
		}
	}

}
