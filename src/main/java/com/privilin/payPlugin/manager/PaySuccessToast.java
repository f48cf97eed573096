/*
 * Runnable that shows a short success toast through the manager's context.
 */
package com.privilin.payPlugin.manager;

import android.widget.Toast;

/**
 * 免密支付成功后的提示。
 */
final class PaySuccessToast implements Runnable {

	private final CardOrderManager manager;

	PaySuccessToast(CardOrderManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		Toast.makeText(manager.mContext, "支付成功", Toast.LENGTH_SHORT).show();
	}
}
