/*
 * Copies the fields of the voucher the user selects in GameVoucherFragment's list into that
 * fragment's searchParams, leaving its search type, voucher type and page number as they are.
 */
package com.privilin.loginplugin.views.voucher;

import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.views.adapter.VoucherSelectListener;

final class GameVoucherItemListener implements VoucherSelectListener {
    private GameVoucherFragment fragment;

    GameVoucherItemListener(GameVoucherFragment vf) {
        fragment = vf;
    }

    @Override
    public void onVoucherSelected(VoucherBean bean) {
        fragment.searchParams.setAmount(bean.getAmount());
        fragment.searchParams.setApp_name(bean.getApp_name());
        fragment.searchParams.setApp_num(bean.getApp_num());
        fragment.searchParams.setBegin_time(bean.getBegin_time());
        fragment.searchParams.setEnd_time(bean.getEnd_time());
        // Id and amount are the two fields VoucherConfirmListener checks before it returns a
        // result.
        fragment.searchParams.setId(bean.getId());
        fragment.searchParams.setTitle(bean.getTitle());
        fragment.searchParams.setType(bean.getType());
    }
}
