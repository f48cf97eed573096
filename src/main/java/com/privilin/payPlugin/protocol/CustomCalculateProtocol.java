/*
 * Requests the discount for an entered amount through action "custom_calculate" at ApiUrls.acUrl.
 * getPostParams takes appInfo and an ActivityInfo from the input map. It encrypts the app id,
 * channel and activity fields, plus the user id when the secure level is non-zero, as one signed
 * group with "evd". It then appends an encrypted group of token, request source and init channel.
 * On success, parseResponse returns the back_money string as data.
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
 * 通过输入金额获取优惠活动接口
 *
 */
public final class CustomCalculateProtocol extends BaseProtocol {

	public CustomCalculateProtocol(Context context) {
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
			// A 1000 reply without back_money still succeeds, with the fallback text "送?元" as
			// data. response.result is read here without a null check.
			result.data = response.result.has("back_money") ? response.result
					.getString("back_money") : "送?元";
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
			// On 1003 a broadcast is sent whose action is the app's package name followed by
			// ".logout"; the result is still returned as a failure.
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
		ActivityInfo info = (ActivityInfo) params.get("info");
		List<NameValuePair> itemParams = new ArrayList<NameValuePair>();

		PayUtils.addParam(itemParams, "hba", appInfo.appId);

		PayUtils.addEncodedParam(itemParams, "wes", ZHLoginSDK.getInstance().getChannel());

		PayUtils.addParam(itemParams, "csd", info.getImageUrl());

		PayUtils.addParam(itemParams, "at", info.getActivityId());

		PayUtils.addParam(itemParams, "cbi", info.getActivityName());

		ZHLoginSDK login = ZHLoginSDK.getInstance();

		// ln is added only for a non-zero secure level, so at level 0 the user id is left out of
		// the signed group.
		if (ZHLoginSDK.getUserInfo().getSecureLevel() != 0) {

			PayUtils.addEncodedParam(itemParams, "ln", ZHLoginSDK.getUserInfo().getUserId());
		}

		SignedParams pt = ZHEngyptor.encryptParams(itemParams, "evd");

		List<NameValuePair> postParams = pt.toPairs();
		String token = ZHLoginSDK.getInstance().getUserRecordStore().getToken();
		List<NameValuePair> cParams = new ArrayList<NameValuePair>();
		// The token is sent only when the record store holds one; request_source and oc are always
		// sent.
		if (token != null) {
			PayUtils.addParam(cParams, "token", token);
		}
		PayUtils.addParam(cParams, "request_source", ZHLoginSDK.getInstance().getAppInfo().getRequestSource());
		PayUtils.addEncodedParam(cParams, "oc", ZHLoginSDK.getInstance().getInitChannelId());
		postParams.addAll(ZHEngyptor.encryptValues(cParams));
		// The action is appended after encryption, so it travels as a plain pair at the end.
		postParams.add(new BasicNameValuePair("a", "custom_calculate"));
		return postParams;
	}

	@Override
	protected final String getTag() {
		return "通过输入金额获取优惠活动";
	}

}
