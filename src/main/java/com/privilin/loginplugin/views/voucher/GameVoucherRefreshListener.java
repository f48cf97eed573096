/*
 * Drives GameVoucherFragment's paging: each gesture rewrites the search fields of the shared
 * searchParams and resends it, with the fragment as the callback.
 */
package com.privilin.loginplugin.views.voucher;

import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.views.RefreshListener;

final class GameVoucherRefreshListener implements RefreshListener {
    private GameVoucherFragment fragment;

    GameVoucherRefreshListener(GameVoucherFragment vf) {
        fragment = vf;
    }

    @Override
    public void onRefresh() {
        // Refresh always goes back to page 0, which makes the fragment replace its list.
        fragment.searchParams.setSearch_type(VoucherBean.SEARCH_TYPE_GAME_TO_USE);

        fragment.searchParams.setVoucher_type("0");
        fragment.searchParams.setPagenum("0");
        fragment.voucherManager.getVouchers(fragment, fragment.searchParams);
    }

    @Override
    public void onLoadMore() {
        // Steps the stored page up by one, so "2" becomes "3"; the fragment then appends the
        // result.
        int pageInt = Integer.parseInt(fragment.searchParams.getPagenum()) + 1;
        String page = pageInt + "";
        fragment.searchParams.setPagenum(page);//加载的页数，从0开始
        fragment.searchParams.setSearch_type(VoucherBean.SEARCH_TYPE_GAME_TO_USE);
        fragment.searchParams.setVoucher_type("0");
        fragment.voucherManager.getVouchers(fragment, fragment.searchParams);
    }
}
