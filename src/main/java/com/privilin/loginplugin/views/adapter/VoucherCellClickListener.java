/*
 * Selects a voucher row on a tap when the adapter allows selection. It paints the card selected,
 * stores the index as checked, refreshes the list so the other rows repaint as unselected, and
 * tells the listener. With selection off, a tap does nothing.
 */
package com.privilin.loginplugin.views.adapter;

import android.view.View;

import com.privilin.loginplugin.bean.VoucherBean;

final class VoucherCellClickListener implements View.OnClickListener {
    private VoucherCell owner;
    private int index;
    private VoucherBean bean;

    VoucherCellClickListener(VoucherCell owner, int index, VoucherBean bean) {
        this.owner = owner;
        this.index = index;
        this.bean = bean;
    }

    @Override
    public final void onClick(View v) {
        if (owner.adapter.selectable) {
            owner.cardLayout.setBackgroundDrawable(
                    owner.adapter.resourceManager.getDrawable("ZHVoucherSelectCell.png"));

            owner.adapter.checked = index;
            owner.adapter.notifyDataSetChanged();

            if (owner.adapter.listener != null) {
                owner.adapter.listener.onVoucherSelected(bean);
            }
        }
    }
}
