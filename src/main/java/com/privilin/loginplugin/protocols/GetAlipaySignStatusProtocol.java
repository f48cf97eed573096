/*
 * Asks the server, with action get_alipay_sign_status, for a user's status and caches the answer
 * in the shared ZHUserInfo singleton. requestSignStatus puts the user and app ids into the map
 * handed to execute. getPostParams reads those same keys back through getInput to build a signed,
 * encrypted form. parseResponse maps the server's result code to a TaskResult and, on success,
 * stores the status and an optional notice message.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.api.ApiUrls;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.bean.MessageContent;
import com.privilin.loginplugin.encrypt.util.SignedParams;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public final class GetAlipaySignStatusProtocol extends BaseProtocol {

	public GetAlipaySignStatusProtocol(Context context) {
		super(ApiUrls.acUrl, context);
	}

	/**
	 * The appId is taken from the SDK's current AppInfo when this is called, not from the caller,
	 * and both map keys must match what getPostParams reads.
	 */
	@SuppressWarnings("unchecked")
	public final void requestSignStatus(String userId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("appId", ZHLoginSDK.getInstance().getAppInfo().appId);
		execute(params);
	}

	@SuppressWarnings({"unchecked" })
	@Override
	protected final String getTag() {
		return "签约状态";
	}
	
	/**
	 * Code 1000 is success and 1002 gives a fixed server message. 1003 gives a session-expired
	 * message and broadcasts packageName + ".logout" (for a package com.example.game the action is
	 * com.example.game.logout). Any other code passes the server's own error text through.
	 */
	@Override
	protected final TaskResult parseResponse(Object response, String content)
			throws JSONException {
		TaskResult taskResult = new TaskResult();
		ServerResponse serverResponse = new ServerResponse(content);
		if (serverResponse.resultCode == 1000) {
			taskResult.success = true;
			// status is overwritten only when the reply contains it, so the check below may see a
			// value left by an earlier response.
			if (serverResponse.result.has("status")) {
				ZHUserInfo.getInstance().setAliNoPwdAuth(serverResponse.result.getString("status"));
			}
			// Only a status of exactly "1" builds a notice; title and msg are each optional, so
			// the stored MessageContent may have either one unset.
			if("1".equals(ZHUserInfo.getInstance().getAliNoPwdAuth())){
				MessageContent ms = new MessageContent();
				if (serverResponse.result.has("title")) {
					ms.setTitle(serverResponse.result.getString("title"));
				}
				if (serverResponse.result.has("msg")) {
					ms.setContent(serverResponse.result.getString("msg"));
				}
				ZHUserInfo.getInstance().setAuthMessage(ms);
			}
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

	@SuppressWarnings({"unchecked" })
	@Override
	protected final List getPostParams() {
		// Unchecked cast: assumes getInput returns the String map built by requestSignStatus.
		HashMap<String, String> input = (HashMap<String, String>) getInput();
		String userId = input.get("userId");
		String token = ZHLoginSDK.getInstance().getUserRecordStore().getToken();
		String appId = input.get("appId");

		// All these pairs, including the session token read from the user record store, are signed
		// and encrypted together under "uks".
		List<NameValuePair> baseParamsList = new ArrayList<NameValuePair>();
		List realValues = null;

		PayUtils.addParam(baseParamsList, "cfg", appId);
		PayUtils.addEncodedParam(baseParamsList, "nea",
				ZHLoginSDK.getInstance().getChannel());
		PayUtils.addParam(baseParamsList, "ixq",
				PayUtils.encodeOrderParams(ZHLoginSDK.getInstance().getDeviceInfo()));
		PayUtils.addParam(baseParamsList, "dr",
				PayUtils.encodeDeviceInfo(ZHLoginSDK.getInstance().getDeviceInfo()));
		PayUtils.addParam(baseParamsList, "sq", "1.1.9.7");
		PayUtils.addParam(baseParamsList, "un", userId);
		PayUtils.addParam(baseParamsList, "token", token);
		SignedParams signParams = ZHEngyptor
				.encryptParams(baseParamsList, "uks");

		// This second group is encrypted value by value with encryptValues and appended after the
		// signed pairs.
		List<NameValuePair> urlList = new ArrayList<NameValuePair>();
		PayUtils.addParam(urlList, "request_source", ZHLoginSDK.getInstance().getAppInfo()
				.getRequestSource());
		List socldList = signParams.toPairs();
		PayUtils.addEncodedParam(urlList, "oc", ZHLoginSDK.getInstance()
				.getInitChannelId());
		realValues = ZHEngyptor.encryptValues(urlList);
		socldList.addAll(realValues);
		List ceilList = socldList;
		// The action pair "a" goes last, in plain text, outside both encrypted groups.
		ceilList.add(new BasicNameValuePair("a", "get_alipay_sign_status"));
		return ceilList;
	}
}
