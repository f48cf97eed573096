/*
 * Gives each subclassed activity a receiver for a logout broadcast, registered in onCreate and
 * unregistered in onDestroy, so every live screen reacts when that action is sent.
 */
package com.privilin.loginplugin.activities;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;

public class BaseActivity extends Activity {

    Context activityContext;
    private LogoutBroadcastReceiver logoutReceiver;
    private IntentFilter logoutFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;
        if (logoutFilter == null) {
            logoutFilter = new IntentFilter();
            // The action is scoped by package name, e.g. "com.example.app.logout" for package
            // "com.example.app".
            logoutFilter.addAction(activityContext.getPackageName() + ".logout");
            logoutReceiver = new LogoutBroadcastReceiver(this);
            registerReceiver(logoutReceiver, logoutFilter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(logoutReceiver);
    }
}
