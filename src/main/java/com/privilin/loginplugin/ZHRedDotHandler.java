package com.privilin.loginplugin;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handles red-dot messages on the looper it is given. Code 1 hides the view, code 2 recomputes the
 * dot while a user is logged in, and any other code is ignored.
 */
final class ZHRedDotHandler extends Handler {
    private ZHLoginSDK sdk;

    ZHRedDotHandler(ZHLoginSDK sdk, Looper looper) {
        super(looper);
        this.sdk = sdk;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // 隐藏相应控件
                sdk.floatWindow.hide();
                break;
            case 2:
                // 显示小红点; a count that answers after a logout finds no user to compare with
                if (ZHUserInfo.getInstance().getUserId() == null) {
                    break;
                }
                if (ZHUserInfo.getInstance().getRechargeRed() == Integer.parseInt("1") || ZHUserInfo.getInstance().getVipRedRound() == Integer.parseInt("1") || ZHUserInfo.getInstance().getVoucherNum() > ZHLoginSDK.userDao.getIntColumn(ZHUserInfo.getInstance().getUserId(), "voucher_num")) {
                    sdk.floatWindow.setRedDotVisible(true);
                } else {
                    sdk.floatWindow.setRedDotVisible(false);
                }
                sdk.floatWindow.invalidate();
                break;
            default:
                break;
        }
    }
}
