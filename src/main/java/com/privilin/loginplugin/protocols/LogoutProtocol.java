/*
 * Sends a logout request and reports only its outcome. getPostParams reads "userId", "appId" and
 * "token" from the input map, signs them with device data under key "sm", appends the encrypted
 * request-source and channel pairs, and tags the request with a=loginout. parseResponse maps the
 * result code to success or a message and changes no shared state.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.api.ApiUrls;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.transition.DeviceInfo;
import com.privilin.loginplugin.encrypt.util.SignedParams;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public final class LogoutProtocol extends BaseProtocol {
	public LogoutProtocol(Context context) {
		super(ApiUrls.acUrl, context);
	}

	@Override
	protected final TaskResult parseResponse(Object input, String result)
			throws JSONException {
		// Every outcome returns this fresh empty map as data, so callers never get null here.
		HashMap data = new HashMap();
		TaskResult taskResult = new TaskResult();
		ServerResponse serverResponse = new ServerResponse(result);
		if (serverResponse.resultCode == 1000) {
			taskResult.success = true;
		} else if (serverResponse.resultCode == 1001) {
			taskResult.success = false;
			taskResult.code = serverResponse.resultCode;
			taskResult.message = serverResponse.error;
		} else if (serverResponse.resultCode == 1002) {
			taskResult.success = false;
			taskResult.code = serverResponse.resultCode;
			taskResult.message = Messages.msgServerException;
		} else if (serverResponse.resultCode == 1003) {
			taskResult.success = false;
			taskResult.code = serverResponse.resultCode;
			taskResult.message = Messages.msgSessionExpired;
		} else {
			taskResult.success = false;
			taskResult.code = serverResponse.resultCode;
			taskResult.message = serverResponse.error;
		}
		taskResult.data = data;
		return taskResult;
	}

	@Override
	protected final String getTag() {
		return "注销账号";
	}

	@Override
	protected final List getPostParams() {
		List postParams = null;
		// getInput() must return a HashMap here; a null input throws NullPointerException at the
		// first get.
		HashMap keyValueMap = (HashMap) getInput();
		List params = new ArrayList();
		DeviceInfo deviceInfo = ZHLoginSDK.getInstance().getDeviceInfo();

		PayUtils.addEncodedParam(params, "pq", (String) keyValueMap.get("userId"));
		PayUtils.addParam(params, "vim", (String) keyValueMap.get("appId"));
		PayUtils.addParam(params, "tcp", (String) keyValueMap.get("token"));
		PayUtils.addParam(params, "aa", PayUtils.encodeOrderParams(deviceInfo));
		PayUtils.addParam(params, "ss", PayUtils.encodeDeviceInfo(deviceInfo));
		PayUtils.addParam(params, "vs", "1.1.9.7");
		// Only the six pairs in params are signed; no yun fields are sent on logout.
		SignedParams signedParams = ZHEngyptor.encryptParams(params, "sm");
		List tmpParams = new ArrayList();
		PayUtils.addParam(tmpParams, "request_source", ZHLoginSDK.getInstance().getAppInfo()
				.getRequestSource());
		postParams = signedParams.toPairs();
		PayUtils.addEncodedParam(tmpParams, "oc", ZHLoginSDK.getInstance().getInitChannelId());
		List encryptedParams = ZHEngyptor.encryptValues(tmpParams);
		postParams.addAll(encryptedParams);
		// The action pair goes last as plain text and selects the logout action.
		postParams.add(new BasicNameValuePair("a", "loginout"));
		return postParams;
	}
}
