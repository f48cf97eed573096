package com.privilin.loginplugin.views;

import android.view.View;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.protocols.CommonAnalytics;
import com.privilin.payPlugin.PayManager;
import com.privilin.payPlugin.callback.OnPayListener;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;

/**
 * After preparePay, it only hands the listener and order to the web pay manager; pay is not called
 * here. Then it closes the dialog.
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
        ZHLoginSDK.getInstance().preparePay();
        PayManager.getInstance().getWebPayManager().setPayListener(payListener);
        PayManager.getInstance().getWebPayManager().setPayOrderInfo(payOrderInfo);
        dialog.dismiss();

        CommonAnalytics dataAnalysisProtocol = new CommonAnalytics(dialog.mContext);
        // The price is sent as text through string concatenation, so a goodPrice of 6 is sent as
        // "6".
        dataAnalysisProtocol.sendAnalytics("10", "404", "" + payOrderInfo.goodPrice, dialog.mContext);
    }

}
