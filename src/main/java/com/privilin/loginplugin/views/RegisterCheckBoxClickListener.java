/*
 * Reads showPwdCheckBox through the RegisterView on each click and sets the opposite state. The
 * clicked view is ignored, so the listener works on any view it is attached to.
 */
package com.privilin.loginplugin.views;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Flips the checkbox. setChecked then fires PasswordVisibilityListener, which updates the field
 * and icon.
 */
final class RegisterCheckBoxClickListener implements OnClickListener {
    private RegisterView registerView;

    RegisterCheckBoxClickListener(RegisterView registerView) {
        this.registerView = registerView;
    }

    @Override
    public final void onClick(View view) {
        if (!this.registerView.showPwdCheckBox.isChecked()) {
            this.registerView.showPwdCheckBox.setChecked(true);
        } else {
            this.registerView.showPwdCheckBox.setChecked(false);
        }
    }
}
