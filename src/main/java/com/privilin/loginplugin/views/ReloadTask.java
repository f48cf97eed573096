package com.privilin.loginplugin.views;

/**
 * Runnable that passes its LoginView to access$5900 when run.
 */
final class ReloadTask implements Runnable
{
    private LoginView loginView;
    
    ReloadTask ( LoginView loginView )
    {
        super ( );
        this.loginView = loginView;
    }

    @Override
    public final void run ( )
    {
        LoginView.access$5900 ( this.loginView );
    }
    
}
