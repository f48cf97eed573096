/*
 * Refresh and load-more callbacks for the message list. Refresh resets the list and requests
 * again; load-more raises pageIndex by one and requests that page. Both send the activity's
 * status.
 */
package com.privilin.loginplugin.activities;

import com.privilin.loginplugin.views.RefreshListener;

final class MessageCenterListener
    implements RefreshListener
{
    private ZHMessageCenterActivity activity;

    MessageCenterListener(ZHMessageCenterActivity zhmessagecenteractivity)
    {
		activity = zhmessagecenteractivity;
    }

    @Override
    public final void onRefresh()
    {
        activity.resetMessageList();
        activity.messageListProtocol.requestMessages((new StringBuilder()).append(activity.status).toString(), (new StringBuilder()).append(activity.pageIndex).toString());
    }

    @Override
    public final void onLoadMore()
    {
        ZHMessageCenterActivity zhmessagecenteractivity = activity;
        // The index is raised before the request, so a value of 2 becomes 3 and page 3 is asked
        // for; MessageCenterHandler steps it back if that load fails.
        zhmessagecenteractivity.pageIndex = 1 + zhmessagecenteractivity.pageIndex;
        activity.messageListProtocol.requestMessages((new StringBuilder()).append(activity.status).toString(), (new StringBuilder()).append(activity.pageIndex).toString());
    }
}
