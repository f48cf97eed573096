/*
 * Handles a tap on a prop row. Only a prop in state 1 reacts; the tap marks the card selected,
 * moves the adapter's checked index to this row, refreshes the list and tells the listener.
 */
package com.privilin.loginplugin.views.adapter;

import android.view.View;

import com.privilin.payPlugin.protocol.getactivity.PropsInfo;

final class PropClickListener implements android.view.View.OnClickListener {
    private PropCell owner;
    private PropsInfo info;
    private int index;

    PropClickListener(PropCell owner, PropsInfo info, int index) {
        this.owner = owner;
        this.info = info;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        if ("1".equals(info.getState())) {
            owner.cardLayout.setBackgroundDrawable(owner.owner.resources.getDrawable("ZHSelectCell.png"));
            // Receives the old checked index before the next line overwrites it.
            PropsAdapter.resetChecked(owner.owner.checked);
            owner.owner.checked = index;
            owner.owner.notifyDataSetChanged();

            if (owner.owner.listener != null) {
                owner.owner.listener.onPropsClick(info);
            }
        }
    }
}
