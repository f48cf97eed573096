/* Stand-in for the pay screen of the third-party WeChat pay plug-in (the billing SDK is not served): it finishes at once with result 4128 and respCode "-1" (not paid) unless a test sets respCode. */
package com.pribetra.plugin.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PribetraPayActivity extends Activity {
	/** "00"/"01" paid, "-1" failed; only tests may set it to paid. */
	public static String respCode = "-1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("respCode", respCode);
		setResult(PribetraPlugin.REQUEST_CODE, data);
		finish();
	}
}
