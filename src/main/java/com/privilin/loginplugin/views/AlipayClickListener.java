/*
 * Click handler for a notice dialog button that starts Alipay signing only when the Alipay app
 * package is installed on the device. If it is installed, the SDK singleton requests the sign and
 * event 102 is tracked. If not, the float window is reset, a short toast is shown and event 103 is
 * tracked.
 */
package com.privilin.loginplugin.views;

import android.view.View;
import android.widget.Toast;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.payPlugin.PayUtils;

final class AlipayClickListener implements View.OnClickListener {
    private NoticeDialog dialog;
    private ZHFloateWindow floatWindow;

    AlipayClickListener(ZHFloateWindow floatWindow, NoticeDialog dialog) {
        this.floatWindow = floatWindow;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (PayUtils.isPackageInstalled(this.floatWindow.context, "com.eg.android.AlipayGphone")) {
            ZHLoginSDK.getInstance().requestAlipaySign();
            new DataAnalysisProtocol(this.floatWindow.context).trackEvent("10", "102", "", this.floatWindow.context);
        } else {
            ZHFloateWindow.getInstance().resetFloat();
            Toast.makeText(this.floatWindow.context, "\u53c2\u52a0\u8be5\u6d3b\u52a8\u9700\u5b89\u88c5\u652f\u4ed8\u5b9d\uff0c\u8bf7\u786e\u8ba4\u5b89\u88c5", Toast.LENGTH_SHORT).show();
            new DataAnalysisProtocol(this.floatWindow.context).trackEvent("10", "103", "", this.floatWindow.context);
        }
        // Dismissal comes after both branches, so the dialog closes whether or not Alipay was
        // found.
        this.dialog.dismiss();
    }
}
