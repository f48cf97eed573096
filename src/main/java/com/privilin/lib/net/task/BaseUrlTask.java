/*
 * Abstract AsyncTask base that keeps the target URL passed at construction for its subclasses.
 */
package com.privilin.lib.net.task;

import android.content.Context;

import com.privilin.lib.Utils.AsyncTask;

public abstract class BaseUrlTask extends AsyncTask {
    protected String url;

    public BaseUrlTask(String url, Context context) {
        super(context);
        this.url = url;
    }
}
