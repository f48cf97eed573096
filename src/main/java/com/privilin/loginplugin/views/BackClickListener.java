package com.privilin.loginplugin.views;

import android.view.View;

/**
 * Click listener that passes its LoginView to startWeixinLogin on any click.
 */
final class BackClickListener implements View.OnClickListener
{
    private LoginView loginView;
    
    BackClickListener ( LoginView loginView )
    {
        super ( );
        this.loginView = loginView;
    }
    
    @Override
    public final void onClick ( View view )
    {
        this.loginView.startWeixinLogin();
    }
}
