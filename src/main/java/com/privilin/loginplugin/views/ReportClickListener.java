package com.privilin.loginplugin.views;

import android.view.View;

import com.privilin.loginplugin.protocols.CommonAnalytics;

/**
 * Closes the notice dialog, restores the floating window, then reports event "402" under category
 * "10".
 */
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
        CommonAnalytics dataAnalysisProtocol = new CommonAnalytics(dialog.mContext);
        dataAnalysisProtocol.sendAnalytics("10", "402", "", dialog.mContext);
    }

}
