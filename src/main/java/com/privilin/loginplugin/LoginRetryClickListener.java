/*
 * Confirm-button handler that retries the update check. It logs an analytics event, closes the
 * login dialog and calls checkUpdate again with the SDK's init context and the stored test-mode
 * flag and log type.
 */
package com.privilin.loginplugin;

import android.view.View;

import com.privilin.loginplugin.protocols.DataAnalysisProtocol;

final class LoginRetryClickListener implements View.OnClickListener {
    private ZHLoginEventHandler host;
    private boolean isTestMode;
    private int log_type;

    LoginRetryClickListener(ZHLoginEventHandler host, boolean isTestMode, int log_type) {
        this.host = host;
        this.isTestMode = isTestMode;
        this.log_type = log_type;
    }

    @Override
    public final void onClick(View v) {
        new DataAnalysisProtocol(ZHLoginSDK.application).trackEvent("5", "104", "", host.context);
        host.sdk.loginDialog.dismiss();
        host.sdk.checkUpdate(host.sdk.initContext, null, isTestMode, log_type);
    }
}
