package com.privilin.loginplugin.views;

import android.view.View;

/**
 * Click listener that passes its LoginView to access$5500 on any click.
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
        LoginView.access$5500 ( this.loginView );
    }
}
