/*
 * Bridges the cloud-device verify callback to CardOrderManager's server status check.
 */
package com.privilin.payPlugin.manager;

import com.privilin.loginplugin.manager.VerifyCallback;

/**
 * 云设备上用户点"支付完成"后,向服务器查询订单状态。
 */
final class OrderCallback implements VerifyCallback {

	private final CardOrderManager manager;

	OrderCallback(CardOrderManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onVerified() {
		manager.checkPayStatus();
	}
}
