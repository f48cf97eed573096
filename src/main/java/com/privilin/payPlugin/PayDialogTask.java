/*
 * Runnable holding an activity, an order and a listener; when run, it builds a NoticeDialog on
 * that activity and calls showExemptPasswordPay with all three.
 */
package com.privilin.payPlugin;

import android.app.Activity;

import com.privilin.loginplugin.views.NoticeDialog;
import com.privilin.payPlugin.callback.OnPayListener;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;

final class PayDialogTask implements Runnable {
	private Activity activity;
	private ZHPayOrderInfo payOrderInfo;
	private OnPayListener payListener;

	PayDialogTask(Activity activity,ZHPayOrderInfo payOrderInfo, OnPayListener payListener) {
		this.activity=activity;
		this.payOrderInfo=payOrderInfo;
		this.payListener=payListener;
	}

	@Override
	public final void run() {
		NoticeDialog nd= new NoticeDialog(activity);
		nd.showExemptPasswordPay(payOrderInfo,activity, payListener);
        // Set after the show call, so back presses and outside touches cannot dismiss the dialog.
        nd.setCancelable(false);
	}
}
