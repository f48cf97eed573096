/*
 * Confirm-button handler for the test-mode update prompt when no client data exists. It logs the
 * update event, with "1" for a forced update and "0" otherwise, and passes the flags to the SDK.
 * It then opens the web view URL that the event handler stored in ZHLoginSDK.appWebviewUrl.
 */
package com.privilin.loginplugin;

import android.view.View;

import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.payPlugin.PayUtils;

final class TestUpdateOpenUrlClickListener implements View.OnClickListener {
    private ZHLoginEventHandler host;
    private boolean isForceUpdate;
    private boolean isNeedUpdate;
    private boolean isTestMode;

    TestUpdateOpenUrlClickListener(ZHLoginEventHandler host, boolean isForceUpdate, boolean isNeedUpdate, boolean isTestMode) {
        this.host = host;
        this.isForceUpdate = isForceUpdate;
        this.isNeedUpdate = isNeedUpdate;
        this.isTestMode = isTestMode;
    }

    @Override
    public final void onClick(View v) {
        new DataAnalysisProtocol(ZHLoginSDK.application).trackEvent("5", "102", isForceUpdate ? "1" : "0", host.context);
        host.sdk.handleUpdateResult(isNeedUpdate, isForceUpdate, isTestMode);
        PayUtils.openUrl(ZHLoginSDK.application, ZHLoginSDK.appWebviewUrl);
    }
}
