/*
 * A click handler that dismisses the dialog held by the given LogoutBroadcastReceiver and then
 * starts login again through ZHLoginSDK, passing no listener and the dialog's context.
 */
package com.privilin.loginplugin.activities;

import android.view.View;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.callback.OnLoginListener;

final class LogoutDismissListener implements View.OnClickListener {
    private LogoutBroadcastReceiver receiver;

    LogoutDismissListener(LogoutBroadcastReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onClick(View v) {
        this.receiver.dialog.dismiss();
        ZHLoginSDK.getInstance().login((OnLoginListener) null, this.receiver.dialog.getContext());
    }
}
