/* Stand-in for the plug-in framework's InterfaceIAP: what a pay plug-in offers. */
package com.elravik.framework;

import java.util.Hashtable;

public interface InterfaceIAP {
	void setDebugMode(boolean debug);

	String getSDKVersion();

	String getPluginVersion();

	String getPluginId();

	void payForProduct(Hashtable<String, String> productInfo);

	String getOrderId();
}
