/*
 * Refresh and load-more callbacks for the props list. Refresh sets page back to 1 and reloads;
 * load-more pre-increments page, for example from 2 to 3, and loads that page with the same limit.
 */
package com.privilin.loginplugin.activities;

import com.privilin.loginplugin.views.RefreshListener;

final class PropsPagingListener
    implements RefreshListener
{
    private  ZHMyPropsActivity activity;

    PropsPagingListener(ZHMyPropsActivity zhmypropsactivity)
    {
		activity = zhmypropsactivity;
    }

    @Override
    public final void onRefresh()
    {
        activity.page = 1;
        activity.loadProps(activity.page, activity.limit);
    }

    @Override
    public final void onLoadMore()
    {
        activity. loadProps(++activity.page, activity.limit);
    }
}
