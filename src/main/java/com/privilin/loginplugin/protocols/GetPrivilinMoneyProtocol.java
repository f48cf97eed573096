/*
 * Fetches the user's balance with action money and writes it into the shared ZHUserInfo singleton.
 * getPostParams reads userId and appId back from the input map via getInput. It signs them,
 * together with the token and device data, under "gdp" and appends the encrypted channel pairs. On
 * code 1000, parseResponse stores the balance and returns the singleton itself as taskResult.data.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.api.ApiUrls;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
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

public final class GetPrivilinMoneyProtocol extends BaseProtocol {

	public GetPrivilinMoneyProtocol(Context context) {
		super(ApiUrls.acUrl, context);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected final String getTag() {
		return "获取海马币";
	}

	@Override
	protected final TaskResult parseResponse(Object response, String content)
			throws JSONException {
		TaskResult taskResult = new TaskResult();
		getInput();
		ServerResponse serverResponse = new ServerResponse(content);
		if (serverResponse.resultCode == 1000) {
			taskResult.success = true;
			ZHUserInfo zhUserInfo = ZHUserInfo.getInstance();
			// With no result object, the success still returns the singleton, holding whatever
			// balance it had before.
			if (serverResponse.result != null) {
				// getDouble throws JSONException if money is missing. The double is narrowed to
				// float, so 12.5 stays exact but values needing more than about seven significant
				// digits lose precision.
				zhUserInfo.setPrivilinMoney((float) serverResponse.result
						.getDouble("money"));
			}
			// The singleton itself is the result data, so later changes to ZHUserInfo show through
			// this TaskResult.
			taskResult.data = zhUserInfo;
		} else if (serverResponse.resultCode == 1002) {
			taskResult.success = false;
			taskResult.code = serverResponse.resultCode;
			taskResult.message = Messages.msgServerException;
		} else if (serverResponse.resultCode == 1003) {
			taskResult.success = false;
			taskResult.code = serverResponse.resultCode;
			taskResult.message = Messages.msgSessionExpired;
			Intent intent = new Intent();
			intent.setAction(context.getPackageName() + ".logout");
			context.sendBroadcast(intent);
		} else {
			taskResult.success = false;
			taskResult.code = serverResponse.resultCode;
			taskResult.message = serverResponse.error;
		}

		return taskResult;
	}

	@SuppressWarnings({ "unchecked" })
	@Override
	protected final List getPostParams() {
		// Expects userId and appId keys; a null input map would throw on the first get call.
		HashMap<String, String> input = (HashMap<String, String>) getInput();
		String userId = input.get("userId");
		String token = ZHLoginSDK.getInstance().getUserRecordStore().getToken();
		String appId = input.get("appId");
		DeviceInfo appDeviceInfo = ZHLoginSDK.getInstance().getDeviceInfo();

		List ceilList = null;
		List realValues = null;
		// Unlike the message and props protocols, the token goes inside the signed group, under
		// tqa, and the user id goes under ftp via addEncodedParam.
		List baseParams = new ArrayList<NameValuePair>();

		PayUtils.addEncodedParam((List<NameValuePair>) baseParams, "ftp",
				userId);
		PayUtils.addParam((List<NameValuePair>) baseParams, "tqa", token);
		PayUtils.addParam((List<NameValuePair>) baseParams, "cpi", appId);
		PayUtils.addParam((List<NameValuePair>) baseParams, "sp",
				PayUtils.encodeOrderParams(appDeviceInfo));
		PayUtils.addParam((List<NameValuePair>) baseParams, "aw",
				PayUtils.encodeDeviceInfo(appDeviceInfo));
		PayUtils.addParam((List<NameValuePair>) baseParams, "dd",
				"1.1.9.7");
		SignedParams encryptParams = ZHEngyptor.encryptParams(
				(List<NameValuePair>) baseParams, "gdp");
		List<NameValuePair> newBaseParams = new ArrayList<NameValuePair>();
		PayUtils.addEncodedParam((List<NameValuePair>) newBaseParams, "oc",
				ZHLoginSDK.getInstance().getInitChannelId());
		PayUtils.addParam((List<NameValuePair>) newBaseParams,
				"request_source", ZHLoginSDK.getInstance().getAppInfo().getRequestSource());
		// Signed pairs come first, then the encrypted oc and request_source pairs, then the plain
		// action name.
		ceilList = encryptParams.toPairs();
		realValues = ZHEngyptor.encryptValues(newBaseParams);
		ceilList.addAll(realValues);
		ceilList.add(new BasicNameValuePair("a", "money"));

		return ceilList;
	}
}
