/* Stand-in for the Alipay app's PayTask (the billing SDK is not served): no payment is made; pay answers "cancelled by the user" (6001) unless a test sets resultStatus. */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	/** The status pay answers with; only tests may set it to 9000 (paid). */
	public static String resultStatus = "6001";
	/** The last order string handed to pay. */
	public static String lastOrder;

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		lastOrder = orderInfo;
		String memo = "9000".equals(resultStatus) ? "" : "用户中途取消";
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={}";
	}
}
