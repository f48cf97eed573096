/*
 * Hides the register page's loading panel on click; RegisterView installs it as that panel's
 * cancel listener.
 */
package com.privilin.loginplugin.views;

import android.view.View;
import android.view.View.OnClickListener;

final class CloseClickListener implements OnClickListener {
	private RegisterView registerView;

	CloseClickListener(RegisterView registerView) {
		this.registerView = registerView;
	}

	@Override
	public final void onClick(View view) {
		this.registerView.loadingPanel.setPanelVisible(false);
	}
}
