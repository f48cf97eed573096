/*
 * Callback told which voucher is selected, whether by a tap or during bind.
 */
package com.privilin.loginplugin.views.adapter;

import com.privilin.loginplugin.bean.VoucherBean;

public interface VoucherSelectListener {
    void onVoucherSelected(VoucherBean data);
}
