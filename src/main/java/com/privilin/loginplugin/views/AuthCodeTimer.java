/*
 * Countdown that locks the auth-code button for 30 seconds, ticking once per second, then
 * re-enables it together with the bind button.
 */
package com.privilin.loginplugin.views;

import android.os.CountDownTimer;

import com.privilin.payPlugin.PayUtils;

final class AuthCodeTimer extends CountDownTimer {
    private ZHBindView bindView;

    public AuthCodeTimer(ZHBindView bindView) {
        super(30000, 1000);
        this.bindView = bindView;
    }

    @Override
    public final void onFinish() {
        this.bindView.getAuthCodeButton.setText(PayUtils.getLoginString(this.bindView.context, "zh_bind_getAuthCode_again"));
        this.bindView.getAuthCodeButton.setBackgroundDrawable(PayUtils.createPressedStateDrawable(-3865317, -511957));
        // Both buttons get the same pressed-state colours on finish, so a new code can be
        // requested and binding attempted again.
        this.bindView.getAuthCodeButton.setEnabled(true);
        this.bindView.bindButton.setEnabled(true);
        this.bindView.bindButton.setBackgroundDrawable(PayUtils.createPressedStateDrawable(-3865317, -511957));
    }

    @Override
    public final void onTick(long j) {
        this.bindView.getAuthCodeButton.setEnabled(false);
        this.bindView.getAuthCodeButton.setBackgroundDrawable(PayUtils.createPressedStateDrawable(-10855846, -10855846));
        // The label shows whole seconds left, truncated by integer division: a tick at 29400 ms
        // reads 29 followed by the localized suffix.
        this.bindView.getAuthCodeButton.setText((j / 1000) + PayUtils.getLoginString(this.bindView.context, "zh_bind_miao"));
    }
}
