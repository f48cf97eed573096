/*
 * Holds its AccountInfoView and acts on every click. The clicked view is ignored, so one instance
 * can serve several close buttons.
 */
package com.privilin.loginplugin.views;

import android.view.View;

final class AccountInfoCloseClickListener implements View.OnClickListener {
    private AccountInfoView owner;

    AccountInfoCloseClickListener(AccountInfoView owner) {
        this.owner = owner;
    }

    /**
     * Closing only delegates to the owner's finish().
     */
    @Override
    public final void onClick(View view) {
        this.owner.finish();
    }
}
