/*
 * Holds its LoginView from construction, so the login call can run later on whatever thread or
 * handler executes this Runnable.
 */
package com.privilin.loginplugin.views;

/**
 * Runnable that runs doLogin(false) on its LoginView.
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
        this.loginView.doLogin(false);
    }
    
}
