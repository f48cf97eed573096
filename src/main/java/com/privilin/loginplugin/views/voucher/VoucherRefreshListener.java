/*
 * Drives VoucherFragment's paging by changing only the page number in its shared searchParams and
 * resending it, so the search type set in onCreateView stays in force.
 */
package com.privilin.loginplugin.views.voucher;

import com.privilin.loginplugin.views.RefreshListener;

final class VoucherRefreshListener implements RefreshListener {
    private VoucherFragment fragment;

    VoucherRefreshListener(VoucherFragment vf) {
        fragment = vf;
    }

    @Override
    public void onRefresh() {
        // Going back to page 0 makes the fragment replace its list.
        fragment.searchParams.setPagenum("0");
        fragment.voucherManager.getVouchers(fragment, fragment.searchParams);
    }

    @Override
    public void onLoadMore() {
        // Steps the stored page up by one, so "0" becomes "1"; the fragment then appends the
        // result.
        int pageInt = Integer.parseInt(fragment.searchParams.getPagenum()) + 1;
        String page = pageInt + "";
        fragment.searchParams.setPagenum(page);
        fragment.voucherManager.getVouchers(fragment, fragment.searchParams);
    }
}
