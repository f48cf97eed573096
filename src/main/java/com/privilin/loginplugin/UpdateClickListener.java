/*
 * Confirm-button handler for the regular update prompt, set only when data exists and an update is
 * needed. It logs the update event ("1" when forced) and forwards the flags to the SDK. It then
 * launches the privilinPackage app with the client data if that is installed, else the
 * assistPackage app, else opens the stored web view URL.
 */
package com.privilin.loginplugin;

import android.view.View;

import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.payPlugin.PayUtils;

final class UpdateClickListener implements View.OnClickListener {
    private ZHLoginEventHandler host;
    private boolean isForceUpdate;
    private boolean isNeedUpdate;
    private boolean isTestMode;
    private String clientData;

    UpdateClickListener(ZHLoginEventHandler host, boolean isForceUpdate, boolean isNeedUpdate, boolean isTestMode, String clientData) {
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
        if (PayUtils.isPackageInstalled(ZHLoginSDK.application, host.sdk.privilinPackage)) {
            PayUtils.launchApp(ZHLoginSDK.application, clientData, host.sdk.privilinPackage);
        } else if (PayUtils.isPackageInstalled(ZHLoginSDK.application, host.sdk.assistPackage)) {
            PayUtils.launchApp(ZHLoginSDK.application, clientData, host.sdk.assistPackage);
        } else {
            // The event handler sets appWebviewUrl from the same result as clientData, before this
            // listener is built.
            PayUtils.openUrl(ZHLoginSDK.application, ZHLoginSDK.appWebviewUrl);
        }
    }
}
