/*
 * Page navigator for the recharge screen. When its page stack empties, it finishes the
 * ZHReChargeActivity that owns it.
 */
package com.privilin.payPlugin.activities;

import android.content.Context;

import com.privilin.loginplugin.views.page.PageNavigator;

final class RechargeActivityView extends PageNavigator {
    private ZHReChargeActivity activity;

    @Override
    protected final void onEmpty() {
        super.onEmpty();
        // Runs after the base handling, so the activity closes once no page is left to show.
        this.activity.finish();
    }

    RechargeActivityView(ZHReChargeActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }
}
