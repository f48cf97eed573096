/*
 * Confirms the selection by returning the fragment's searchParams to the hosting activity under
 * the "voucher" extra with result code 1101, then finishing the activity. Nothing happens until a
 * voucher has been picked and both its id and amount are set.
 */
package com.privilin.loginplugin.views.voucher;

import android.content.Intent;
import android.view.View;

final class VoucherConfirmListener implements View.OnClickListener {
    private GameVoucherFragment fragment;

    VoucherConfirmListener(GameVoucherFragment vf) {
        fragment = vf;
    }

    @Override
    public void onClick(View v) {
        if (fragment.searchParams.getId() != null && fragment.searchParams.getAmount() != null) {
            Intent intent = new Intent();
            // This putExtra call compiles only because VoucherBean is Serializable or Parcelable.
            intent.putExtra("voucher", fragment.searchParams);
            fragment.getActivity().setResult(1101, intent);
            fragment.getActivity().finish();
        }
    }
}
