/*
 * Stand-in for the plug-in framework's IAPWrapper. An order is asked of the game's order server
 * (path /order, see PluginHelper.post); each result a pay plug-in reports is kept in order (and
 * logged) where a run can read it, as the framework would hand it to the game.
 */
package com.elravik.framework;

import android.content.Context;
import android.util.Log;

import com.elravik.Util.SdkHttpListener;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class IAPWrapper {
	/** Every result as "code msg", oldest first. */
	public static final List<String> results = new ArrayList<String>();

	private static final String[] ORDER_KEYS = { "Product_Price", "Product_Name", "Role_Id" };

	/** The order request for a product bought by uid; null when the product lacks a key it needs. */
	public static Hashtable<String, String> getOrderInfo(Hashtable<String, String> productInfo, String uid) {
		Hashtable<String, String> orderInfo = new Hashtable<String, String>(productInfo);
		for (String key : ORDER_KEYS) {
			if (orderInfo.get(key) == null) {
				return null;
			}
		}
		orderInfo.put("uid", uid);
		return orderInfo;
	}

	public static void getPayOrderId(Context context, Hashtable<String, String> orderInfo, SdkHttpListener listener) {
		PluginHelper.post("/order", orderInfo, listener);
	}

	/** The notify URL the game set for this plug-in ("notifyUrl.<plug-in>" in the config), else url. */
	public static String replaceNotifyURL(Class<?> plugin, String url) {
		return PluginWrapper.config.getProperty("notifyUrl." + plugin.getSimpleName(), url);
	}

	public static void onPayResult(InterfaceIAP plugin, int ret, String msg) {
		results.add(ret + " " + msg);
		Log.i("IAPWrapper", plugin.getClass().getSimpleName() + " result " + ret + " " + msg);
	}
}
