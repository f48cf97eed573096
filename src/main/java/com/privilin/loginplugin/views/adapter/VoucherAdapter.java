/*
 * List adapter for vouchers that creates a VoucherCell for each new row view, keeps it in the
 * view's tag and rebinds it when the view is reused. It holds the shared state that cells and
 * their listeners read and change: the context, the resource loader, the checked index, the
 * selectable flag, the listener and the last opened dialog.
 */
package com.privilin.loginplugin.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.resource.ResourceLoader;
import com.privilin.loginplugin.views.MessageDialog;

import java.util.List;

public final class VoucherAdapter extends BaseAdapter {
    Context context;
    /**
     * Index of the selected row. It starts at 0, so when selectable is set, row 0 shows as
     * selected before any tap.
     */
    int checked;
    boolean selectable;
    ResourceLoader resourceManager;
    MessageDialog dialog;
    VoucherSelectListener listener;

    /**
     * The caller's own list object, which replaceItems and addItems change in place.
     */
    private List items;

    public VoucherAdapter(Context context, List vouchers, boolean selectable) {
        this.context = context;
        this.items = vouchers;
        this.selectable = selectable;
        this.resourceManager = ResourceLoader.getInstance(context);
    }

    public final void setOnVoucherSelectListener(VoucherSelectListener listener) {
        this.listener = listener;
    }

    public final void replaceItems(List items) {
        this.items.clear();
        this.items.addAll(items);

        notifyDataSetChanged();
    }

    public final void addItems(List items) {
        this.items.addAll(items);

        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        VoucherCell cell;

        if (convertView == null) {
            cell = new VoucherCell(this);
            convertView = cell.root;

            // Keeping the cell in the tag lets a recycled view get back its widgets without being
            // rebuilt.
            convertView.setTag(cell);
        } else {
            cell = (VoucherCell) convertView.getTag();
        }

        cell.bind((VoucherBean) items.get(position), position);

        return convertView;
    }
}
