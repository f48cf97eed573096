/* Stand-in for the UnionPay plug-in's PayActivity (the billing SDK is not served): it finishes at once with pay_result "cancel" unless a test sets payResult. */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
	/** "success", "fail" or "cancel"; only tests may set it to "success". */
	public static String payResult = "cancel";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("pay_result", payResult);
		setResult(RESULT_OK, data);
		finish();
	}
}
