/*
 * On a banner tap, opens recharge only if the current user supports coins; sessionFlagOpen still
 * gates the launch.
 */
package com.privilin.payPlugin.view;

import android.view.View;

import com.privilin.loginplugin.ZHUserInfo;

class RechargeBannerClickListener implements View.OnClickListener {
	private BasePayView payView;
	
	RechargeBannerClickListener(BasePayView payView) {
		this.payView = payView;
	}
	
	@Override
	public void onClick(View v) {
		if(ZHUserInfo.getInstance().isSupportPrivilinCoin()){
			payView.startRechargeActivity();
		}
	}

	
}
