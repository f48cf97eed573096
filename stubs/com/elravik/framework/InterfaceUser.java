/* Stand-in for the plug-in framework's InterfaceUser: what a user (sign-in) plug-in offers. */
package com.elravik.framework;

public interface InterfaceUser {
	void setDebugMode(boolean debug);

	String getSDKVersion();

	String getPluginVersion();

	String getPluginId();

	void login();

	boolean isLogined();

	String getUserID();

	boolean isSupportFunction(String functionName);
}
