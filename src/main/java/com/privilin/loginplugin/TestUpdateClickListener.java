/*
 * Confirm-button handler for the test-mode update prompt when client data exists. It logs the
 * update event, marked "1" for a forced update and "0" otherwise, and passes the flags to the SDK.
 * It then launches the first installed of the SDK's two configured packages with the client data,
 * or opens the web view URL when neither is installed.
 */
package com.privilin.loginplugin;

import android.view.View;

import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.payPlugin.PayUtils;

final class TestUpdateClickListener implements View.OnClickListener {
    private ZHLoginEventHandler host;
    private boolean isForceUpdate;
    private boolean isNeedUpdate;
    private boolean isTestMode;
    private String clientData;

    TestUpdateClickListener(ZHLoginEventHandler host, boolean isForceUpdate, boolean isNeedUpdate, boolean isTestMode, String clientData) {
        this.host = host;
        this.isForceUpdate = isForceUpdate;
        this.isNeedUpdate = isNeedUpdate;
        this.isTestMode = isTestMode;
        this.clientData = clientData;
    }

    @Override
    public final void onClick(View v) {
        new DataAnalysisProtocol(ZHLoginSDK.application).trackEvent("5", "102", isForceUpdate ? "1" : "0", host.context);
        host.sdk.handleUpdateResult(isNeedUpdate, isForceUpdate, isTestMode);
        // The order sets precedence: privilinPackage wins when both packages are installed.
        if (PayUtils.isPackageInstalled(ZHLoginSDK.application, host.sdk.privilinPackage)) {
            PayUtils.launchApp(ZHLoginSDK.application, clientData, host.sdk.privilinPackage);
        } else if (PayUtils.isPackageInstalled(ZHLoginSDK.application, host.sdk.assistPackage)) {
            PayUtils.launchApp(ZHLoginSDK.application, clientData, host.sdk.assistPackage);
        } else {
            PayUtils.openUrl(ZHLoginSDK.application, ZHLoginSDK.appWebviewUrl);
        }
    }
}
