/*
 * Fetches the app's recharge-return activity through action "getactivity" at ApiUrls.acUrl. The
 * signed group (with "sn") carries only the app id. It is followed by an encrypted group of token,
 * request source and init channel. On success, parseResponse returns a HashMap of strings with
 * title and ltitle, adding banner and price only when the reply has them. Failures keep the server
 * code, and 1003 also broadcasts "<package>.logout".
 */
package com.privilin.payPlugin.protocol;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.api.ApiUrls;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.encrypt.util.SignedParams;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.protocols.BaseProtocol;
import com.privilin.loginplugin.protocols.ServerResponse;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 获取活动接口
 * 
 *
 */
public final class GetActivityProtocol extends BaseProtocol {

	public GetActivityProtocol(Context context) {
		super(ApiUrls.acUrl, context);
	}

	@Override
	protected final TaskResult parseResponse(Object parameters, String json)
			throws JSONException {
		TaskResult result = new TaskResult();
		ServerResponse response = new ServerResponse(json);
		if (response.resultCode == 1000) {
			result.success = true;
			HashMap<String, String> map = new HashMap<String, String>();
			// title and ltitle are required: getString throws JSONException if either is missing,
			// and that exception leaves parseResponse. banner and price are optional, so callers
			// must check for them with containsKey.
			map.put("title", response.result.getString("title"));
			map.put("ltitle", response.result.getString("ltitle"));
			if (response.result.has("banner")) {
				map.put("banner", response.result.getString("banner"));
			}
			if (response.result.has("price")) {
				map.put("price", response.result.getString("price"));
			}
			result.data = map;
		} else if (response.resultCode == 1001) {
			result.success = false;
			result.code = response.resultCode;
			result.message = response.error;
		} else if (response.resultCode == 1002) {
			result.success = false;
			result.code = response.resultCode;
			result.message = Messages.msgServerException;
		} else if (response.resultCode == 1003) {
			result.success = false;
			result.code = response.resultCode;
			result.message = Messages.msgSessionExpired;
			// The action is the app's package name followed by ".logout", sent as a broadcast on
			// context.
			Intent intent = new Intent();
			intent.setAction(context.getPackageName() + ".logout");
			context.sendBroadcast(intent);
		} else {
			result.success = false;
			result.code = response.resultCode;
			result.message = response.error;
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected final List getPostParams() {
		HashMap<String, Object> params = (HashMap<String, Object>) getInput();
		AppInfo appInfo = (AppInfo) params.get("appInfo");
		List<NameValuePair> itemParams = new ArrayList<NameValuePair>();

		PayUtils.addParam(itemParams, "ad", appInfo.appId);

		SignedParams pt = ZHEngyptor.encryptParams(itemParams, "sn");

		List<NameValuePair> postParams = pt.toPairs();
		// A null token is simply left out, while request_source and oc are always sent.
		String token = ZHLoginSDK.getInstance().getUserRecordStore().getToken();
		List<NameValuePair> cParams = new ArrayList<NameValuePair>();
		if (token != null) {
			PayUtils.addParam(cParams, "token", token);
		}
		PayUtils.addParam(cParams, "request_source", ZHLoginSDK.getInstance().getAppInfo().getRequestSource());
		PayUtils.addEncodedParam(cParams, "oc", ZHLoginSDK.getInstance().getInitChannelId());
		postParams.addAll(ZHEngyptor.encryptValues(cParams));
		// Appended after encryption, so the action name travels in plain form as the last pair.
		postParams.add(new BasicNameValuePair("a", "getactivity"));
		return postParams;
	}

	@Override
	protected final String getTag() {
		return "获取充返活动(海马玩用)";
	}

}
