/*
 * Converts an activity's return amount through action "get_back_money" at ApiUrls.acUrl.
 * getPostParams takes appInfo and an ActivityInfo from the input map. It signs the app id,
 * channel, activity description, id and name with "evd", adding the user id only for a non-zero
 * secure level. It then appends an encrypted group of token, request source and init channel. On
 * success, parseResponse returns back_moneys as a string. Every other code fails, and 1003 also
 * broadcasts "<package>.logout".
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
import com.privilin.payPlugin.infos.ActivityInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 送返金额换算接口
 *
 */
public final class GetBackMoneyProtocol extends BaseProtocol {

	public GetBackMoneyProtocol(Context context) {
		super(ApiUrls.acUrl, context);
	}

	/**
	 * Codes other than 1000 to 1003 fail with the returned code and the server's error message.
	 */
	@Override
	protected final TaskResult parseResponse(Object parameters, String json)
			throws JSONException {
		TaskResult result = new TaskResult();
		ServerResponse response = new ServerResponse(json);
		if (response.resultCode == 1000) {
			result.success = true;
			// A 1000 reply without back_moneys still succeeds with an empty string, so callers
			// must handle "" as well as a value. response.result is read without a null check.
			result.data = response.result.has("back_moneys") ? response.result
					.getString("back_moneys") : "";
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
			Intent intent = new Intent();
			intent.setAction(context.getPackageName() + ".logout");
			// The broadcast action is the app's package name plus ".logout"; the caller still gets
			// a failure with code 1003.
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
		ActivityInfo info = (ActivityInfo) params.get("info");
		List<NameValuePair> itemParams = new ArrayList<NameValuePair>();

		PayUtils.addParam(itemParams, "hba", appInfo.appId);

		PayUtils.addEncodedParam(itemParams, "wes", ZHLoginSDK.getInstance().getChannel());

		// This request sends the activity description as ncm, where the discount request sends the
		// image URL.
		PayUtils.addParam(itemParams, "ncm", info.getDescription());

		PayUtils.addParam(itemParams, "at", info.getActivityId());

		PayUtils.addParam(itemParams, "cbi", info.getActivityName());

		ZHLoginSDK login = ZHLoginSDK.getInstance();

		// At secure level 0 the user id is not sent; any other level adds it, encoded, as ln.
		if (ZHLoginSDK.getUserInfo().getSecureLevel() != 0) {

			PayUtils.addEncodedParam(itemParams, "ln", ZHLoginSDK.getUserInfo().getUserId());
		}

		SignedParams pt = ZHEngyptor.encryptParams(itemParams, "evd");

		List<NameValuePair> postParams = pt.toPairs();
		// The token comes from the user record store and is omitted when null.
		String token = ZHLoginSDK.getInstance().getUserRecordStore().getToken();
		List<NameValuePair> cParams = new ArrayList<NameValuePair>();
		if (token != null) {
			PayUtils.addParam(cParams, "token", token);
		}
		PayUtils.addParam(cParams, "request_source", ZHLoginSDK.getInstance().getAppInfo().getRequestSource());
		PayUtils.addEncodedParam(cParams, "oc", ZHLoginSDK.getInstance().getInitChannelId());
		postParams.addAll(ZHEngyptor.encryptValues(cParams));
		// The action is added after both encryption steps, so it is the only plain pair.
		postParams.add(new BasicNameValuePair("a", "get_back_money"));
		return postParams;
	}

	@Override
	protected final String getTag() {
		return "送返金额换算";
	}

}
