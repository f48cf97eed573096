/*
 * Switches the register form's password field between plain and masked text whenever the
 * show-password checkbox changes, and sets the checkbox icon to match. RegisterView checks the box
 * before attaching this listener, so the first callback comes only from a later change.
 */
package com.privilin.loginplugin.views;

import android.text.InputType;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.privilin.loginplugin.resource.ResourceLoader;

final class PasswordVisibilityListener implements OnCheckedChangeListener {
	private RegisterView registerView;
	private ResourceLoader loader;

	PasswordVisibilityListener(RegisterView registerView, ResourceLoader loader) {
		this.registerView = registerView;
		this.loader = loader;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if (isChecked) {
			registerView.passwordField.setInputType(InputType.TYPE_CLASS_TEXT);
			// The icon background is set by hand on each change, replacing whatever background the
			// icon held before.
			this.registerView.showPwdIcon.setBackgroundDrawable(loader.getDrawable("zh_checkbox_checked.png"));

		} else {
			// The password variation masks characters.
			registerView.passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			this.registerView.showPwdIcon.setBackgroundDrawable(loader.getDrawable("zh_checkbox_uncheck.png"));
		}
	}
}
