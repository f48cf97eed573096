/*
 * Builds and reads the request that binds a phone number or email, with a new password and its
 * confirmation, to the signed-in account. getPostParams reads the input map held by the base class
 * and signs the core fields with ZHEngyptor.encryptParams. It then appends separately encrypted
 * session values and the plain action name "safe_up". parseResponse maps the server result code
 * onto a TaskResult. On 1000 it also updates the ZHUserInfo singleton and the static
 * ZHLoginSDK.showTouristLogin flag, so a success changes shared state as well as returning data.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.api.ApiUrls;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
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
 * 绑定手机号或者邮箱
 */
public final class BindPhoneOrEmailProtocol extends BaseProtocol {

	public BindPhoneOrEmailProtocol(Context context) {
		super(ApiUrls.acUrl, context);
	}

	@Override
	protected final List getPostParams() {

		Object input = getInput();
		// The input is expected to be a HashMap with keys pwd, pwd2, code, phoneOrEmail and dev. A
		// missing key simply yields null here.
		HashMap<String, Object> inputMap = (HashMap<String, Object>) input;

		String pwd = (String) inputMap.get("pwd");

		String pwdConfirm = (String) inputMap.get("pwd2");
		String code = (String) inputMap.get("code");
		// The session token comes from the stored user record, not from the input map, and may be
		// null when no session is stored.
		String token = ZHLoginSDK.getInstance().getUserRecordStore().getToken();
		String phoneOrEmail = (String) inputMap.get("phoneOrEmail");
		DeviceInfo devInfo = (DeviceInfo) inputMap.get("dev");
		ZHUserInfo userInfo = ZHLoginSDK.getUserInfo();

		List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
		// dv carries the current user id through addEncodedParam, unlike the plain addParam fields
		// that follow.
		PayUtils.addEncodedParam(parameters, "dv", userInfo.getUserId());
		PayUtils.addParam(parameters, "qp", PayUtils.encodeOrderParams(devInfo));
		PayUtils.addParam(parameters, "id", PayUtils.encodeDeviceInfo(devInfo));
		PayUtils.addParam(parameters, "da", "1.1.9.7");
		PayUtils.addParam(parameters, "qq", phoneOrEmail);
		PayUtils.addParam(parameters, "ee", code);
		PayUtils.addParam(parameters, "sf", pwd);

		PayUtils.addParam(parameters, "ctg", pwdConfirm);

		// Only the pairs in parameters are signed under key label "xks". Token, request source and
		// channel go through encryptValues separately, so moving a field between the two lists
		// changes how the server must read it.
		SignedParams encryptedParams = ZHEngyptor.encryptParams(parameters, "xks");

		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		// With no stored token the token pair is left out entirely rather than sent empty.
		if (token != null) {
			PayUtils.addParam(values, "token", token);
		}
		PayUtils.addParam(values, "request_source", ZHLoginSDK.getInstance().getAppInfo().getRequestSource());
		PayUtils.addEncodedParam(values, "oc", ZHLoginSDK.getInstance().getInitChannelId());
		List<BasicNameValuePair> postParameters = encryptedParams.toPairs();
		postParameters.addAll(ZHEngyptor.encryptValues(values));
		// The action pair is added after both encryption steps, so it travels unencrypted.
		postParameters.add(new BasicNameValuePair("a", "safe_up"));
		return postParameters;
	}

	@Override
	protected final TaskResult parseResponse(Object input, String responseContent) throws JSONException {
		TaskResult result = new TaskResult();

		ServerResponse response = new ServerResponse(responseContent);

		if (response.resultCode == 1000) {
			result.success = true;
			ZHUserInfo userInfo = ZHUserInfo.getInstance();
			if (response.result.has("levelid")) {
				userInfo.secureLevel = response.result.getInt("levelid");
			}
			if (response.result.has("show_g_btn")) {
				// A show_g_btn of 1 enables tourist login and any other integer disables it. When
				// the key is absent the flag keeps its previous value.
				ZHLoginSDK.showTouristLogin = (response.result.getInt("show_g_btn") == 1) ? true : false;
			}
			HashMap<String, Object> inputMap = (HashMap<String, Object>) getInput();
			// The bound phone or email is read back from the request input and becomes the local
			// user name.
			ZHUserInfo.getInstance().setLocalUserName((String) inputMap.get("phoneOrEmail"));
			result.data = userInfo;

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
			// 1003 also broadcasts "<package>.logout" and replaces the server text with
			// Messages.msgSessionExpired.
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

	@Override
	protected final String getTag() {
		return "绑定手机号/邮箱";
	}

}
