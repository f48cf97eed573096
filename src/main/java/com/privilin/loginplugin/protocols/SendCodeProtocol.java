/*
 * Requests a verification code for a phone number or email. getPostParams signs device data, the
 * target, a type and an id under key label "xks". It then appends the stored session token when
 * one exists, plus request source and channel, and adds the action "send_code". parseResponse
 * reports only success or failure. On 1003 it also broadcasts the package name followed by
 * ".logout".
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.api.ApiUrls;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.encrypt.util.SignedParams;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.transition.DeviceInfo;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 邮箱/手机验证码
 * 
 */
public final class SendCodeProtocol extends BaseProtocol {

	public SendCodeProtocol(Context context) {
		super(ApiUrls.acUrl, context);
	}

	@Override
	protected final List getPostParams() {
		Object input = getInput();
		HashMap<String, Object> inputMap = (HashMap<String, Object>) input;
		// The keys read here are id, type, phoneOrEmail and dev. A missing key gives null.
		String id = (String) inputMap.get("id");
		String type = (String) inputMap.get("type");
		String userName = (String) inputMap.get("phoneOrEmail");
		DeviceInfo dev = (DeviceInfo) inputMap.get("dev");
		List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
		PayUtils.addParam(parameters, "ixq", PayUtils.encodeOrderParams(dev));
		PayUtils.addParam(parameters, "ed", PayUtils.encodeDeviceInfo(dev));
		PayUtils.addParam(parameters, "vr", "1.1.9.7");
		PayUtils.addParam(parameters, "vo", userName);
		PayUtils.addParam(parameters, "pl", type);
		// id is sent as dd through addEncodedParam, while the target and the type go through plain
		// addParam.
		PayUtils.addEncodedParam(parameters, "dd", id);
		SignedParams encryptedParams = ZHEngyptor.encryptParams(parameters, "xks");

		// The token is read here rather than taken from the input, and is added only when it is
		// non-null.
		String token = ZHLoginSDK.getInstance().getUserRecordStore().getToken();
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		if (token != null) {
			PayUtils.addParam(values, "token", token);
		}
		PayUtils.addParam(values, "request_source", ZHLoginSDK.getInstance().getAppInfo().getRequestSource());
		PayUtils.addEncodedParam(values, "oc", ZHLoginSDK.getInstance().getInitChannelId());
		List<BasicNameValuePair> postParameters = encryptedParams.toPairs();
		postParameters.addAll(ZHEngyptor.encryptValues(values));
		// The action pair is added after encryption and stays in plain form.
		postParameters.add(new BasicNameValuePair("a", "send_code"));
		return postParameters;
	}

	@Override
	protected final TaskResult parseResponse(Object input, String responseContent) throws JSONException {
		TaskResult result = new TaskResult();
		ServerResponse response = new ServerResponse(responseContent);

		if (response.resultCode == 1000) {
			// A success sets only the flag and attaches no data.
			result.success = true;
		} else if (response.resultCode == 1001) {
			result.success = false;
			result.code = response.resultCode;
			result.message = response.error;
		} else if (response.resultCode == 1002) {
			result.success = false;
			result.code = response.resultCode;
			result.message = response.error;
		} else if (response.resultCode == 1003) {
			result.success = false;
			result.code = response.resultCode;
			// 1003 swaps the server text for the shared session-expired message and also sends the
			// logout broadcast.
			result.message = Messages.msgSessionExpired;
			Intent intent = new Intent();
			intent.setAction(context.getPackageName() + ".logout");
			context.sendBroadcast(intent);
		} else {
			result.success = false;
			// Any unlisted code, like 1001 and 1002, passes the server's error text through with
			// its code.
			result.code = response.resultCode;
			result.message = response.error;
		}
		return result;
	}

	@Override
	protected final String getTag() {
		return "邮箱/手机验证码";
	}
}
