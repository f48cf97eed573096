package com.privilin.loginplugin.views;

import android.view.View;

final class CloseClickListener2 implements View.OnClickListener {
    private AccountInfoView owner;

    CloseClickListener2(AccountInfoView owner) {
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
