/*
 * Holds the Android Context and the OnLoginListener that a login needs; the plain accessors do no
 * checks, so either value is null until its setter is called.
 */
package com.privilin.loginplugin.bean;

import android.content.Context;

import com.privilin.loginplugin.callback.OnLoginListener;

public final class LoginConfigBean {
    private Context context;
    private OnLoginListener loginListener;

    public OnLoginListener getLoginListener() {
        return loginListener;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setLoginListener(OnLoginListener loginListener) {
        this.loginListener = loginListener;
    }
}
