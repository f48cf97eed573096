/*
 * Runs WeChat sign-in through another installed app. launchWeixinLogin starts a login activity in
 * the preferred package or a fallback one. The reply arrives as a broadcast on an action built
 * from this app's package name, so the constructor must run before launch to have the receiver
 * registered. The receiver turns the returned map into JSON, sets the SDK status to 4, and submits
 * it with ZHLoginSDK as the protocol listener.
 */
package com.privilin.loginplugin.manager;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.protocols.WeChatLoginProtocol;
import com.privilin.payPlugin.PayUtils;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class WeixinLogin {
	Context mContext;

	public WeixinLogin(Context context) {
		mContext = context;
		IntentFilter filter = new IntentFilter();
		// Including the package name scopes the response action to this app.
		filter.addAction(mContext.getPackageName() + ".action.weixin.RESPONSE");
		WeixinLoginBroadcast receiver = new WeixinLoginBroadcast(this);
		context.registerReceiver(receiver, filter);
	}

	public static class WeixinLoginBroadcast extends BroadcastReceiver {
		private WeixinLogin weixinLogin;

		public WeixinLoginBroadcast(WeixinLogin weixinLogin) {
			this.weixinLogin = weixinLogin;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			WeChatLoginProtocol protocol = new WeChatLoginProtocol(context);
			// A missing statusCode defaults to 0 and counts as failure; only 1 is treated as
			// authorised.
			int statusCode = intent.getIntExtra("statusCode", 0);

			if (statusCode == 1) {
				JSONObject obj;
				try {
					obj = new JSONObject();
					// The data extra is expected to be a HashMap with String keys, and each entry
					// is copied into the submitted JSON.
					HashMap data = (HashMap) intent.getSerializableExtra("data");
					for (String key : (Set<String>) data.keySet()) {
						obj.put(key, data.get(key));
					}
				} catch (JSONException e) {
					Toast.makeText(context, "微信授权失败！", Toast.LENGTH_SHORT).show();
					return;
				}
				ZHLoginSDK.getInstance().setStatus(4);
				protocol.addListener(ZHLoginSDK.getInstance());
				protocol.submitAuthResult(obj.toString());
			} else {
				Toast.makeText(context, "微信授权失败！", Toast.LENGTH_SHORT).show();
			}

			// A receiver that reaches this point handles no further replies, so a new login needs
			// a new WeixinLogin.
			this.weixinLogin.mContext.unregisterReceiver(this);
		}

	}

	public final void launchWeixinLogin() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// Passes the same package name that forms the response action.
		intent.putExtra("packageName", mContext.getPackageName());
		// The first package wins when both are installed; the activity class path is the same in
		// either.
		if (PayUtils.isPackageInstalled(mContext,
				ZHLoginSDK.getInstance().privilinPackage)) {
			intent.setComponent(new ComponentName(
					ZHLoginSDK.getInstance().privilinPackage,
					ZHLoginSDK.getInstance().privilinPackage + ".ui.activity.user.UserWeixinLoginActivity"));
			intent.setAction(Intent.ACTION_VIEW);
			mContext.startActivity(intent);
		} else if (PayUtils.isPackageInstalled(mContext, ZHLoginSDK.getInstance().assistPackage)) {
			intent.setComponent(new ComponentName(
					ZHLoginSDK.getInstance().assistPackage,
					ZHLoginSDK.getInstance().assistPackage + ".ui.activity.user.UserWeixinLoginActivity"));
			intent.setAction(Intent.ACTION_VIEW);
			mContext.startActivity(intent);
		}
		// Sent in every case, including when neither package is installed and no activity was
		// started.
		mContext.sendBroadcast(intent);
	}
}
