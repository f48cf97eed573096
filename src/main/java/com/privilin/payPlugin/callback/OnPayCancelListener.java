/*
 * Single-method callback that is called when the player cancels a payment.
 */
package com.privilin.payPlugin.callback;

/** 支付取消回调 */
public interface OnPayCancelListener {
	void onPayCancel();
}
