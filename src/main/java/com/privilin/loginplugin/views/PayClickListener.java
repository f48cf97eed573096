/*
 * On click, starts payment of the stored order through the web pay manager with the given activity
 * and pay listener. It then dismisses the notice dialog and logs event "403" in category "10",
 * using the dialog's context.
 */
package com.privilin.loginplugin.views;

import android.app.Activity;
import android.view.View;

import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.payPlugin.PayManager;
import com.privilin.payPlugin.callback.OnPayListener;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;

final class PayClickListener implements View.OnClickListener {

    private NoticeDialog dialog;
    private ZHPayOrderInfo payOrderInfo;
    private Activity activity;
    private OnPayListener payListener;

    PayClickListener(NoticeDialog dialog, ZHPayOrderInfo payOrderInfo, Activity activity, OnPayListener payListener) {
        super();
        this.dialog = dialog;
        this.payOrderInfo = payOrderInfo;
        this.activity = activity;
        this.payListener = payListener;
    }

    @Override
    public final void onClick(View event) {
        // The order is handed to pay before the dialog is dismissed, and the analytics event
        // carries an empty payload.
        PayManager.getInstance().getWebPayManager().pay(payOrderInfo, activity, payListener);
        dialog.dismiss();
        DataAnalysisProtocol dataAnalysisProtocol = new DataAnalysisProtocol(dialog.mContext);
        dataAnalysisProtocol.trackEvent("10", "403", "", dialog.mContext);
    }

}
