/*
 * Shows a TaskResult's message as a short Toast using the LoginView's context. As a Runnable it
 * can be posted to a thread with a Looper, which Toast.makeText needs.
 */
package com.privilin.loginplugin.views;

import android.widget.Toast;

import com.privilin.lib.Utils.TaskResult;

final class ToastRunnable implements Runnable
{
    private LoginView loginView;
    private TaskResult result;
    
    ToastRunnable ( LoginView loginView, TaskResult result )
    {
        super ( );
        this.loginView = loginView;
        this.result = result;
    }
    
    @Override
    public final void run ( )
    {
        Toast.makeText ( this.loginView.context, this.result.message, Toast.LENGTH_SHORT ).show ( );
    }
}
