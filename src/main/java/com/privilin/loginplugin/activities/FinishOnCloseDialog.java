/*
 * PageNavigator subclass bound to the message center. When the navigator reaches its empty state,
 * it runs the base onEmpty handling first and then finishes ZHMessageCenterActivity.
 */
package com.privilin.loginplugin.activities;

import android.content.Context;

import com.privilin.loginplugin.views.page.PageNavigator;

final class FinishOnCloseDialog extends PageNavigator
{

    FinishOnCloseDialog(ZHMessageCenterActivity zhmessagecenteractivity, Context context)
    {
        super(context);
        activity = zhmessagecenteractivity;
    }

    @Override
    protected final void onEmpty()
    {
        super.onEmpty();
        activity.finish();
    }

    private ZHMessageCenterActivity activity;
}
