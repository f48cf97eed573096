/*
 * Starts a load-more from the list footer: it shows the loading text, makes the progress view
 * visible, starts its loading animation, sets loadingMore and calls onLoadMore.
 */
package com.privilin.loginplugin.views;

import android.view.View;

import com.privilin.payPlugin.PayUtils;

final class RefreshClickListener implements View.OnClickListener {

    private PullToRefreshListView listView;

    RefreshClickListener(PullToRefreshListView listView) {
        super();
        this.listView = listView;
    }

    @Override
    public final void onClick(View event) {
        // With no refreshListener set, the click does nothing. loadingMore is set before
        // onLoadMore, so the flag is already true while the callback runs.
        if (listView.refreshListener != null) {
            listView.footerText.setText(PayUtils.getLoginString(listView.context, "loading"));
            listView.footerProgress.setVisibility(View.VISIBLE);
            PayUtils.startLoading(listView.context, listView.footerProgress);
            listView.loadingMore = true;
            listView.refreshListener.onLoadMore();
        }
    }
}
