/*
 * A PageNavigator subclass that finishes the ZHLoginActivity it was given when onEmpty fires,
 * after the base class's own onEmpty handling has run.
 */
package com.privilin.loginplugin.activities;

import android.content.Context;

import com.privilin.loginplugin.views.page.PageNavigator;

final class LoginFinishingPresenter extends PageNavigator {
    private ZHLoginActivity activity;

    LoginFinishingPresenter(ZHLoginActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected final void onEmpty() {
        super.onEmpty();
        this.activity.finish();
    }
}
