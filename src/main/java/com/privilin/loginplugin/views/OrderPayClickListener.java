package com.privilin.loginplugin.views;

import android.view.View;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.payPlugin.PayManager;
import com.privilin.payPlugin.callback.OnPayListener;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;

/**
 * Shows the loading dialog, hands the listener to the web pay manager and submits the order for
 * the password-free Alipay payment (pay is not called here). Then it closes the dialog.
 */
final class OrderPayClickListener implements View.OnClickListener {

    private NoticeDialog dialog;
    private OnPayListener payListener;
    private ZHPayOrderInfo payOrderInfo;

    OrderPayClickListener(NoticeDialog dialog, OnPayListener payListener, ZHPayOrderInfo payOrderInfo) {
        super();
        this.dialog = dialog;
        this.payListener = payListener;
        this.payOrderInfo = payOrderInfo;
    }

    @Override
    public final void onClick(View event) {
        ZHLoginSDK.getInstance().showLoadingDialog();
        PayManager.getInstance().getWebPayManager().addListener(payListener);
        PayManager.getInstance().getWebPayManager().submitOrder(payOrderInfo);
        dialog.dismiss();

        DataAnalysisProtocol dataAnalysisProtocol = new DataAnalysisProtocol(dialog.mContext);
        // The price is sent as text through string concatenation, so a goodPrice of 6 is sent as
        // "6".
        dataAnalysisProtocol.trackEvent("10", "404", "" + payOrderInfo.goodPrice, dialog.mContext);
    }

}
