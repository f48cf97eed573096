/*
 * One-method callback that hands back a single String result.
 */
package com.privilin.loginplugin.views;

public abstract interface StringCallback
{
    public abstract void onResult ( String res );
}
