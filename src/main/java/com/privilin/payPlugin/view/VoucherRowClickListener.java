/*
 * On a voucher-row tap, opens the voucher picker with request code 101, guarded by the shared
 * sessionFlagOpen. The chosen voucher is applied in BasePayView.onActivityResult under result code
 * 1101.
 */
package com.privilin.payPlugin.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.privilin.loginplugin.activities.ZHVoucherActivity;

class VoucherRowClickListener implements View.OnClickListener {
	private BasePayView payView;
	
	VoucherRowClickListener(BasePayView payView) {
		this.payView = payView;
	}
	
	@Override
	public void onClick(View v) {
		if(BasePayView.sessionFlagOpen){
		 	Intent intent = new Intent(payView.context, ZHVoucherActivity.class);
			intent.putExtra("from", "ZHPayActivity");
			((Activity)payView.context).startActivityForResult(intent, 101);
			BasePayView.sessionFlagOpen = false;
		 }
	}
}
