/*
 * A single no-argument callback, made when the user cancels login.
 */
package com.privilin.loginplugin.callback;

public interface OnLoginCancelListener {
	void onLoginCancel();
}
