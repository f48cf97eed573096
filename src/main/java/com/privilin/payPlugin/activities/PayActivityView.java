/*
 * Page navigator for the pay screen. When its page stack empties, it finishes the ZHPayActivity
 * that owns it.
 */
package com.privilin.payPlugin.activities;

import android.content.Context;

import com.privilin.loginplugin.views.page.PageNavigator;

final class PayActivityView extends PageNavigator {
    private ZHPayActivity activity;

    @Override
    protected final void onEmpty() {
        super.onEmpty();
        // Runs after the base handling, so the activity closes once no page is left to show.
        this.activity.finish();
    }

    PayActivityView(ZHPayActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }
}
