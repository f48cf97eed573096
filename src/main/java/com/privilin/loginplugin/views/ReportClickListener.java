/*
 * Dismisses the notice dialog, restores the floating window and logs the fixed event "402" in
 * category "10". It behaves like ProtocolClickListener except that the code is fixed.
 */
package com.privilin.loginplugin.views;

import android.view.View;

import com.privilin.loginplugin.protocols.DataAnalysisProtocol;

final class ReportClickListener implements View.OnClickListener {

    private NoticeDialog dialog;

    ReportClickListener(NoticeDialog selfDialog) {
        super();
        this.dialog = selfDialog;
    }

    @Override
    public final void onClick(View event) {
        dialog.dismiss();
        ZHFloateWindow.getInstance().restoreFloat();
        DataAnalysisProtocol dataAnalysisProtocol = new DataAnalysisProtocol(dialog.mContext);
        dataAnalysisProtocol.trackEvent("10", "402", "", dialog.mContext);
    }

}
