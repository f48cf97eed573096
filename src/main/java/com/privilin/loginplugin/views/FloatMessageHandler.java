/*
 * Handler on the given looper that applies background results to an AccountInfoView: what 0
 * refreshes user info, what 1 carries a props count as an Integer, and what 2 carries a voucher
 * count as a String. Red-dot views are shown or hidden from these counts, and shown counts are
 * stored in the user info singleton.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.db.UserDao;

final class FloatMessageHandler extends Handler {
    private AccountInfoView owner;
    private Context context;

    FloatMessageHandler(AccountInfoView owner, Looper looper, Context context) {
        super(looper);
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 0:
                this.owner.refreshUserInfo();
                break;
            case 1:
                // A positive props count shows the red dot and stores the count; zero or less
                // hides the dot without storing anything.
                if (null != this.owner.propsRedView) {
                    int res = (Integer) msg.obj;
                    if (res > 0) {
                        this.owner.propsRedView.setVisibility(View.VISIBLE);
                        ZHUserInfo.getInstance().setPropNum(res);
                    } else {
                        this.owner.propsRedView.setVisibility(View.GONE);
                    }
                }
                break;
            case 2:
                // This returns rather than breaks, so a missing view or payload leaves the voucher
                // dot untouched.
                if (null == this.owner.voucherRedView || msg.obj == null) {
                    return;
                }
                int num = Integer.parseInt((String) msg.obj);
                // The dot shows only when the count exceeds the voucher_num stored in the database
                // for the current user: with 3 stored, "5" shows it and saves 5, while "3" hides
                // it.
                if (num > UserDao.getInstance(this.context).getIntColumn(ZHUserInfo.getInstance().getUserId(), "voucher_num")) {
                    this.owner.voucherRedView.setVisibility(View.VISIBLE);
                    ZHUserInfo.getInstance().setVoucherNum(num);
                } else {
                    this.owner.voucherRedView.setVisibility(View.GONE);
                }
                break;
        }
    }
}
