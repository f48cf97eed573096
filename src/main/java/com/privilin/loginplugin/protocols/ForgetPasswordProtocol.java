/*
 * Builds and reads the password-reset request, which sends a user name, a verification code and a
 * new password with its confirmation. getPostParams reads the input map, signs device data and
 * those fields under key label "xks", and appends encrypted request source and channel values. It
 * then adds the plain action "lost_pass". No session token is sent. parseResponse turns the result
 * code into a TaskResult without touching shared state.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;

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
 * 忘记密码
 * 
 */
public final class ForgetPasswordProtocol extends BaseProtocol {

	public ForgetPasswordProtocol(Context context) {
		super(ApiUrls.acUrl, context);
	}

	@Override
	protected final List getPostParams() {
		Object input = getInput();
		HashMap<String, Object> inputMap = (HashMap<String, Object>) input;

		// A null input returns null instead of a parameter list. A non-null map with missing keys
		// still proceeds, using null values.
		if (inputMap == null) {
			return null;
		}
		
		String userName = (String)inputMap.get("userName");
		String pwd2 = (String)inputMap.get("pwd2");
		String pwd = (String)inputMap.get("pwd");
		String code = (String)inputMap.get("code");
		// The device key here is devInfo, not dev as in the other requests, so callers must use
		// this exact key.
		DeviceInfo dev = (DeviceInfo)inputMap.get("devInfo");
		
		List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
		PayUtils.addParam(parameters, "swp", PayUtils.encodeOrderParams(dev));
		PayUtils.addParam(parameters, "po", PayUtils.encodeDeviceInfo(dev));
		// Here dv holds a fixed literal, while the bind request uses dv for the user id, so these
		// parameter names only have meaning within one action.
		PayUtils.addParam(parameters, "dv", "1.1.9.7");
		PayUtils.addParam(parameters, "vo", userName);
		PayUtils.addParam(parameters, "dd", code);
		PayUtils.addParam(parameters, "ss", pwd);
		PayUtils.addParam(parameters, "cc", pwd2);

		// The signing uses the same "xks" label as the bind request. Request source and channel
		// are encrypted apart from the signed set.
		SignedParams encryptedParams = ZHEngyptor.encryptParams(parameters, "xks");
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		PayUtils.addParam(values, "request_source", ZHLoginSDK.getInstance().getAppInfo().getRequestSource());
		PayUtils.addEncodedParam(values, "oc", ZHLoginSDK.getInstance().getInitChannelId());
		List<BasicNameValuePair> postParameters = encryptedParams.toPairs();
		postParameters.addAll(ZHEngyptor.encryptValues(values));
		postParameters.add(new BasicNameValuePair("a", "lost_pass"));
		return postParameters;
	}

	@Override
	protected final TaskResult parseResponse(Object input, String responseContent) throws JSONException {
		TaskResult result = new TaskResult();
		// Every branch below sets success again, so this initial true never reaches the caller.
		result.success = true;

		ServerResponse response = new ServerResponse(responseContent);

		// 1000 means success. Only 1003 swaps the server text for Messages.msgSessionExpired. Every
		// other code passes response.error through with its code.
		if (response.resultCode == 1000) {
			// A success attaches no data, so result.data stays as TaskResult leaves it.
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
			result.message = Messages.msgSessionExpired;
		} else {
			result.success = false;
			result.code = response.resultCode;
			result.message = response.error;
		}
		return result;
	}

	@Override
	protected final String getTag() {
		return "忘记密码";
	}

}
