/*
 * Swaps the password row's icon between its selected and normal images as the password field gains
 * or loses focus. RegisterView attaches it to the field, which starts with the normal image, and
 * both images load by file name through the shared ResourceLoader.
 */
package com.privilin.loginplugin.views;

import android.view.View;
import android.view.View.OnFocusChangeListener;

import com.privilin.loginplugin.resource.ResourceLoader;

final class RegisterPasswordFocusListener implements OnFocusChangeListener {
	private RegisterView registerView;
	private ResourceLoader loader;

	RegisterPasswordFocusListener(RegisterView registerView,
			ResourceLoader loader) {
		this.registerView = registerView;
		this.loader = loader;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			this.registerView.passwordIcon.setImageDrawable(this.loader
					.getDrawable("zh_iv_pwd_select.png"));
		} else {
			this.registerView.passwordIcon.setImageDrawable(this.loader
					.getDrawable("zh_iv_pwd.png"));
		}
	}
}
