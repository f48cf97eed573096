/*
 * Base for POST tasks that puts one signature entry into the getParams map. The entry's name and
 * value come from ZHEngyptor.buildSignature, called again on each getParams call. Subclasses
 * supply the request body and the response parsing.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;

import com.privilin.lib.net.task.PostRequestTask;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;

public abstract class BaseProtocol extends PostRequestTask {
	public BaseProtocol(String url, Context paramContext) {
		super(url, paramContext);
	}

	@Override
	protected final Map getParams() {
		Map localHashMap = new HashMap();
		NameValuePair localNameValuePair = ZHEngyptor.buildSignature();
		localHashMap.put(localNameValuePair.getName(),
				localNameValuePair.getValue());
		return localHashMap;
	}
}
