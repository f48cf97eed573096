/* Stand-in for the third-party WeChat pay plug-in PribetraPlugin (the billing SDK is not served): pay opens PribetraPayActivity, which answers unpaid. */
package com.pribetra.plugin.api;

import android.app.Activity;
import android.content.Intent;

public class PribetraPlugin {
	public static final int REQUEST_CODE = 4128;

	/** @param payInfo "token_id,agent_id,orderId,30" */
	public static void pay(Activity activity, String payInfo) {
		Intent intent = new Intent(activity, PribetraPayActivity.class);
		intent.putExtra("pay_info", payInfo);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
