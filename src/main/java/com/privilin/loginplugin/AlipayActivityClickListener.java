/*
 * Handles a tap on the activity notice dialog. If the Alipay package is installed, it asks the SDK
 * for an Alipay sign request; otherwise it shows the floating window and a toast. Each path logs
 * its own analytics event, and the dialog is dismissed in both cases.
 */
package com.privilin.loginplugin;

import android.view.View;
import android.widget.Toast;

import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.loginplugin.views.NoticeDialog;
import com.privilin.loginplugin.views.ZHFloateWindow;
import com.privilin.payPlugin.PayUtils;

final class AlipayActivityClickListener implements View.OnClickListener {
    private ZHLoginEventHandler host;
    private NoticeDialog dialog;

    AlipayActivityClickListener(ZHLoginEventHandler host, NoticeDialog dialog) {
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (PayUtils.isPackageInstalled(ZHLoginSDK.application, "com.eg.android.AlipayGphone")) {
            ZHLoginSDK.getInstance().requestAlipaySign();
            new DataAnalysisProtocol(host.context).trackEvent("10", "303", "", host.context);
        } else {
            // Brings back the floating window that the event handler hid before opening this
            // notice.
            ZHFloateWindow.getInstance().show();
            Toast.makeText(ZHLoginSDK.application, "参加该活动需安装支付宝，请确认安装", Toast.LENGTH_SHORT).show();
            new DataAnalysisProtocol(host.context).trackEvent("10", "304", "", host.context);
        }
        dialog.dismiss();
    }
}
