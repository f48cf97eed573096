/*
 * Runs on the main looper and turns numbered messages into dialog and toast updates on the owning
 * BasePayView. The messages come from that view, from AppRegister and from the pay manager, which
 * receives this handler through setHandler. Messages 105 and 109 expect a ZHErrorInfo in obj, and
 * 116 expects a PayOrder. Unlisted codes are ignored.
 */
package com.privilin.payPlugin.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.privilin.lib.Utils.Logger2;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.constants.ErrorCodes;
import com.privilin.loginplugin.views.CustomToast;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.model.PayOrder;
import com.pribetra.plugin.api.PribetraPlugin;

class PayMessageHandler extends Handler {
    private BasePayView payView;

    PayMessageHandler(BasePayView payView,Looper looper) {
        super(looper);
        this.payView = payView;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages are dropped once the activity is finishing, so nothing is shown on a closing
        // screen.
        if (((Activity) payView.context).isFinishing()) {
            return;
        }
        Logger2.debug("消费handler msg.what:" + msg.what);
        switch (msg.what) {
            case 101:
                // Messages 101, 103 and 110 all put the dialog in progress mode without buttons;
                // they differ only in the text shown.
                payView.progressDialog.hideButtons();
                payView.progressDialog.show();
                payView.progressDialog.setMessage(PayUtils.getLoginString(payView.context, "zh_pay_doing"));
                break;
            case 102:// 海马币数量不足
                CustomToast.makeText(payView.context, PayUtils.getLoginString(payView.context, "zh_pay_notEnough"),
                        Toast.LENGTH_LONG).show();
                break;
            case 103:
                payView.progressDialog.hideButtons();
                payView.progressDialog.show();
                payView.progressDialog.setMessage(PayUtils.getLoginString(payView.context, "zh_pay_verify"));
                break;
            case 104:// 激活兑换券
                payView.progressDialog.dismiss();
                CustomToast.makeText(payView.context, PayUtils.getLoginString(payView.context, "zh_voucher_pay_success"), Toast.LENGTH_SHORT).show();
                // Voucher payment ends the flow: the dialog is dismissed, a toast is shown and the
                // page closes.
                payView.finish();
                break;
            case 105:// 微信支付取消
                payView.progressDialog.dismiss();
                ZHErrorInfo errorInfo = (ZHErrorInfo) msg.obj;
                CustomToast.makeToast(payView.context, Gravity.BOTTOM, errorInfo.desc, Toast.LENGTH_LONG).show();
                payView.finish();
                break;
            case 108:
                // Appends the same success text that onPaySuccess builds, without updating the
                // dialog.
                payView.payMessageBuffer.append(PayUtils.getLoginString(payView.context, "zh_pay_privilin_now"))
                        .append(payView.payAmount).append(PayUtils.getLoginString(payView.context, "zh_pay_hmicon"));
                break;
            case 109:// 充值后更新最新海马币
                int code = ((ZHErrorInfo) msg.obj).code;
                String failReason = ((ZHErrorInfo) msg.obj).desc;
                // switchAccountCode keeps the dialog open with the reason and buttons. Any other
                // code sets the text and then dismisses the dialog.
                if (code == ErrorCodes.switchAccountCode) {
                    payView.progressDialog.setMessage(PayUtils.getLoginString(payView.context, "zh_pay_refreshFailed") + failReason);
                    payView.progressDialog.showButtons();
                } else {
                    payView.progressDialog.setMessage(PayUtils.getLoginString(payView.context, "zh_pay_refreshFailed"));
                    payView.progressDialog.dismiss();
                }
                break;
            case 110:// 充值后更新最新海马币
                payView.progressDialog.hideButtons();
                payView.progressDialog.show();
                payView.progressDialog.setMessage(PayUtils.getLoginString(payView.context, "zh_pay_refreshing"));
                break;
            case 111:
                CustomToast.makeText(payView.context, PayUtils.getLoginString(payView.context, "zh_pay_errorPwd"), Toast.LENGTH_SHORT).show();
                payView.progressDialog.dismiss();
                break;
            case 116:// 步入落地支付
                payView.progressDialog.dismiss();
                PayOrder payOrder = (PayOrder) msg.obj;
                // Builds the comma-separated "type,name,orderId,30" string handed to
                // PribetraPlugin.pay, after dismissing the dialog.
                String pribetraInfo = payOrder.getPayType() + "," + payOrder.getPayTypeName()
                        + "," + payOrder.getOrderId() + "," + 30;
                PribetraPlugin.pay((Activity) payView.context, pribetraInfo);
                break;
            default:
                break;
        }
    }
}
