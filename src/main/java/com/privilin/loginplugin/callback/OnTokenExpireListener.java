/*
 * Single-method callback contract: implementers supply tokenExpired(), which takes no arguments
 * and returns nothing.
 */
package com.privilin.loginplugin.callback;

public abstract interface OnTokenExpireListener
{
	public abstract void tokenExpired();
}
