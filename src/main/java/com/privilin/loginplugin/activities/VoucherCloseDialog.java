/*
 * PageNavigator subclass for the voucher screen. When it reaches its empty state, it runs the base
 * onEmpty handling and then finishes ZHVoucherActivity.
 */
package com.privilin.loginplugin.activities;

import android.content.Context;

import com.privilin.loginplugin.views.page.PageNavigator;

final class VoucherCloseDialog extends PageNavigator
{
    VoucherCloseDialog(ZHVoucherActivity zhvoucheractivity, Context context)
    {
        super(context);
        activity = zhvoucheractivity;
    }

    @Override
    protected final void onEmpty()
    {
        super.onEmpty();
        activity.finish();
    }

    private ZHVoucherActivity activity;
}
