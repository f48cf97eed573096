package com.privilin.loginplugin.views;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.privilin.loginplugin.resource.ResourceLoader;

/**
 * Keeps the password's visibility and the checkbox icon in step with the checkbox.
 */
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
			registerView.passwordField.setInputType(1);
			this.registerView.showPwdIcon.setBackgroundDrawable(loader.getDrawable("zh_checkbox_checked.png"));

		} else {
			// 129 is TYPE_CLASS_TEXT (1) plus TYPE_TEXT_VARIATION_PASSWORD (128), which masks
			// characters.
			registerView.passwordField.setInputType(129);
			this.registerView.showPwdIcon.setBackgroundDrawable(loader.getDrawable("zh_checkbox_uncheck.png"));
		}
	}
}
