/*
 * PageNavigator subclass for the props screen. When it reaches its empty state, it runs the base
 * onEmpty handling and then finishes ZHMyPropsActivity.
 */
package com.privilin.loginplugin.activities;

import android.content.Context;

import com.privilin.loginplugin.views.page.PageNavigator;

final class MyPropsCloseDialog extends PageNavigator
{
    MyPropsCloseDialog(ZHMyPropsActivity zhmypropsactivity, Context context)
    {
        super(context);
        activity = zhmypropsactivity;
    }

    @Override
    protected final void onEmpty()
    {
        super.onEmpty();
        activity.finish();
    }

    private  ZHMyPropsActivity activity;
}
