/*
 * Cancel-button handler for an update-request error. It logs an analytics event and copies the
 * failed task's code and message into a new error record. It then reports that record through the
 * SDK with the stored log type and closes the login dialog.
 */
package com.privilin.loginplugin;

import android.view.View;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;

final class ErrorReportClickListener implements View.OnClickListener {
    private ZHLoginEventHandler host;
    private TaskResult errorInfo;
    private int log_type;

    ErrorReportClickListener(ZHLoginEventHandler host, TaskResult errorInfo, int log_type) {
        this.host = host;
        this.errorInfo = errorInfo;
        this.log_type = log_type;
    }

    @Override
    public final void onClick(View v) {
        new DataAnalysisProtocol(ZHLoginSDK.application).trackEvent("5", "103", "", host.context);
        ZHErrorInfo zhErrorInfo = new ZHErrorInfo();
        zhErrorInfo.code = errorInfo.code;
        zhErrorInfo.desc = errorInfo.message;
        host.sdk.reportError(zhErrorInfo, log_type);
        host.sdk.loginDialog.dismiss();
    }
}
