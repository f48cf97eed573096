package com.privilin.payPlugin.view;

import android.view.View;

class BasePayView$1 implements View.OnClickListener {
	private BasePayView payView;
	
	BasePayView$1(BasePayView payView) {
		this.payView = payView;
	}

	@Override
	public void onClick(View v) {
		payView.progressDialog.dismiss();
		payView.payManager.handleErrorCode(0);
		payView.finish();
	}
}
