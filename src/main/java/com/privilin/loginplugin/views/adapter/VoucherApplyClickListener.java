/*
 * Opens a message dialog naming the voucher's app when the check-all button is tapped, and keeps
 * the dialog in the adapter's dialog field.
 */
package com.privilin.loginplugin.views.adapter;

import android.view.View;

import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.views.MessageDialog;
import com.privilin.payPlugin.PayUtils;

final class VoucherApplyClickListener implements View.OnClickListener {
    private VoucherCell owner;
    private VoucherBean bean;

    VoucherApplyClickListener(VoucherCell owner, VoucherBean bean) {
        this.owner = owner;
        this.bean = bean;
    }

    @Override
    public final void onClick(View v) {
        // The message is the localized prefix followed directly by getApp_name().
        owner.adapter.dialog = new MessageDialog(owner.adapter.context,
                PayUtils.getLoginString(owner.adapter.context, "voucher_apply_the_following_games") + bean.getApp_name());

        owner.adapter.dialog.show();
    }
}
