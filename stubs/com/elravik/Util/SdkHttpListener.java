/*
 * Stand-in for the plug-in framework's SdkHttpListener: how the framework hands a plug-in the
 * answer of a request it sent to the game's server (see UserWrapper, IAPWrapper).
 */
package com.elravik.Util;

public interface SdkHttpListener {
	void onResponse(String response);

	void onError();
}
