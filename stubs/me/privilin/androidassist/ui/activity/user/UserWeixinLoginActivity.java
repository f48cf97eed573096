/*
 * Stand-in for the WeChat sign-in screen of the SDK maker's assistant app (the app is not served),
 * which WeixinLogin starts. A device has it only when its package is installed. Where the app would
 * sign in through WeChat, a dialog asks the user: agreeing answers the calling package with the
 * broadcast <package>.action.weixin.RESPONSE, statusCode 1 and an authorization of its own (a new
 * openid and code); refusing answers statusCode 0.
 */
package me.privilin.androidassist.ui.activity.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.UUID;

public class UserWeixinLoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AlertDialog.Builder(this).setTitle("微信").setMessage("授权微信登录?")
				.setPositiveButton("授权", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						HashMap<String, String> auth = new HashMap<String, String>();
						auth.put("openid", UUID.randomUUID().toString());
						auth.put("code", UUID.randomUUID().toString());
						answer(1, auth);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						answer(0, null);
					}
				}).setCancelable(false).show();
	}

	private void answer(int statusCode, HashMap<String, String> data) {
		sendBroadcast(new Intent(getIntent().getStringExtra("packageName") + ".action.weixin.RESPONSE")
				.putExtra("statusCode", statusCode).putExtra("data", data));
		finish();
	}
}
