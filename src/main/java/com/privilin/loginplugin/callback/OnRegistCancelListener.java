/*
 * One no-argument callback, made when registration is cancelled.
 */
package com.privilin.loginplugin.callback;

public interface OnRegistCancelListener {
	void onRegistCancel();
}
