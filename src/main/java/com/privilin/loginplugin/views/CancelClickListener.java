/*
 * Brings the password form back into view by hiding the loading panel when its cancel button is
 * clicked.
 */
package com.privilin.loginplugin.views;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
	private ModifyPwdView owner;

	CancelClickListener(ModifyPwdView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.loadingPanel.setPanelVisible(false);
	}
}
