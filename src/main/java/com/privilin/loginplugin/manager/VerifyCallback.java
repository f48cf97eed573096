/*
 * Notified by MessageBridge when the user taps the payment-complete button.
 */
package com.privilin.loginplugin.manager;

public interface VerifyCallback {
	void onVerified();
}
