/*
 * Click handler that dismisses the pay view's progress dialog, passes error code 0 to its pay
 * manager, then finishes the view.
 */
package com.privilin.payPlugin.view;

import android.view.View;

class PayProgressConfirmListener implements View.OnClickListener {
	private BasePayView payView;
	
	PayProgressConfirmListener(BasePayView payView) {
		this.payView = payView;
	}

	@Override
	public void onClick(View v) {
		payView.progressDialog.dismiss();
		payView.payManager.handleErrorCode(0);
		payView.finish();
	}
}
