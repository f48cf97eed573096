/*
 * Dismisses the notice dialog, restores the floating window, and logs an event in category "10"
 * whose code is the reportCode given at construction, so each caller chooses which code is
 * reported.
 */
package com.privilin.loginplugin.views;

import android.view.View;

import com.privilin.loginplugin.protocols.DataAnalysisProtocol;

final class ProtocolClickListener implements View.OnClickListener {

    private NoticeDialog dialog;
    private String reportCode;

    ProtocolClickListener(NoticeDialog selfDialog, String reportCode) {
        super();
        this.dialog = selfDialog;
        this.reportCode = reportCode;
    }

    @Override
    public final void onClick(View event) {
        dialog.dismiss();
        ZHFloateWindow.getInstance().restoreFloat();
        DataAnalysisProtocol analysis = new DataAnalysisProtocol(dialog.mContext);
        analysis.trackEvent("10", reportCode, "", dialog.mContext);
    }
}
