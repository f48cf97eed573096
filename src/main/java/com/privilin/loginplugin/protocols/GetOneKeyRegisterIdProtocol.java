/*
 * Requests a registration key from the server with action phone_reg_new, sending only device data
 * and the channel and request-source pairs. getPostParams signs the device encodings under "xks"
 * and appends the encrypted oc and request_source pairs, then the action. parseResponse returns
 * the mkey string as taskResult.data on code 1000.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.api.ApiUrls;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.transition.DeviceInfo;
import com.privilin.loginplugin.encrypt.util.SignedParams;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public final class GetOneKeyRegisterIdProtocol extends BaseProtocol {

	public GetOneKeyRegisterIdProtocol(Context context) {
		super(ApiUrls.acUrl, context);
	}

	@SuppressWarnings({ "unchecked" })
	@Override
	protected final String getTag() {
		return "获取一键注册标识";
	}

	@Override
	protected final TaskResult parseResponse(Object response, String content)
			throws JSONException {
		// result stays null on every failure path, and also when a success reply lacks mkey, so
		// callers must check both success and data.
		String result = null;
		TaskResult taskResult = new TaskResult();
		ServerResponse serverResponse = new ServerResponse(content);
		if (serverResponse.resultCode == 1000) {
			taskResult.success = true;
			// The result object is null-checked here, so a 1000 reply with no result object still
			// counts as a success.
			if (serverResponse.result != null && serverResponse.result.has("mkey")) {
				result = serverResponse.result.getString("mkey");
			}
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
		taskResult.data = result;
		return taskResult;
	}

	@SuppressWarnings({ "unchecked" })
	@Override
	protected final List getPostParams() {
		// The input map's contents are never read here; it only gates the request, and a null
		// input makes this method return null.
		HashMap<String, String> params = (HashMap<String, String>) getInput();
		if (null == params) {
			return null;
		}
		List ceilList = null; // 最终用于发送web请求的参数
		List baseList = null; // 存放需要加密的参数
		baseList = new ArrayList<NameValuePair>();
		// No user id or token is sent, only device encodings and the plain value in cp.
		DeviceInfo appDeviceInfo = ZHLoginSDK.getInstance().getDeviceInfo();
		PayUtils.addParam((List<NameValuePair>) baseList, "dx",
				PayUtils.encodeOrderParams(appDeviceInfo));
		PayUtils.addParam((List<NameValuePair>) baseList, "ae",
				PayUtils.encodeDeviceInfo(appDeviceInfo));
		PayUtils.addParam((List<NameValuePair>) baseList, "cp",
				"1.1.9.7");
		SignedParams encryptParams = ZHEngyptor.encryptParams(
				(List<NameValuePair>) baseList, "xks");
		List<NameValuePair> newBaseParams = new ArrayList<NameValuePair>();

		PayUtils.addParam((List<NameValuePair>) newBaseParams,
				"request_source", ZHLoginSDK.getInstance().getAppInfo().getRequestSource());
		PayUtils.addEncodedParam((List<NameValuePair>) newBaseParams, "oc",
				ZHLoginSDK.getInstance().getInitChannelId());
		ceilList = encryptParams.toPairs();
		List realValues = ZHEngyptor.encryptValues(newBaseParams);
		ceilList.addAll(realValues);
		ceilList.add(new BasicNameValuePair("a", "phone_reg_new"));
		return ceilList;
	}

}
