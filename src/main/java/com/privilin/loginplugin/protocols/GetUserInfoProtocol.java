/*
 * Fetches the signed-in user's account details from ApiUrls.acUrl and copies them into the
 * ZHUserInfo singleton. requestUserInfo puts the SDK's AppInfo into a map and passes it to
 * execute. getPostParams reads that map back through getInput to build the form pairs, and
 * parseResponse turns the server reply into a TaskResult. A success reply updates shared state:
 * the ZHUserInfo fields and the token held by UserRecordStore, so other code reading them sees the
 * new values. A session-expired reply broadcasts a logout action.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.api.ApiUrls;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.UserRecordStore;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.bean.MessageContent;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class GetUserInfoProtocol extends BaseProtocol {

	public GetUserInfoProtocol(Context context) {
		super(ApiUrls.acUrl, context);
	}

	@Override
	protected final TaskResult parseResponse(Object paramString1, String paramString2) throws JSONException {
		TaskResult localTaskResult = new TaskResult();
		ServerResponse localServerResponse = new ServerResponse(paramString2);
		ZHUserInfo localZHUserInfo = ZHUserInfo.getInstance();
		// Each field below is copied only when its key is present, so a key missing from this
		// reply leaves the value the singleton already held from an earlier call.
		if (localServerResponse.resultCode == 1000) {
			localTaskResult.success = true;
			JSONObject localJSONObject2 = localServerResponse.result;
			if (localJSONObject2.has("mid"))
				localZHUserInfo.setUserId(localJSONObject2.getString("mid"));
			if (localJSONObject2.has("money"))
				localZHUserInfo.setPrivilinMoney(Float.valueOf(localJSONObject2.getString("money")));
			if (localJSONObject2.has("levelid"))
				localZHUserInfo.setSecureLevel(localJSONObject2.getInt("levelid"));
			if (localJSONObject2.has("viplevel"))
				localZHUserInfo.setViplevel(localJSONObject2.getString("viplevel"));
			if (localJSONObject2.has("upneedmoney"))
				localZHUserInfo.setUpneedmoney(localJSONObject2.getString("upneedmoney"));
			if (localJSONObject2.has("levelneedmoney"))
				localZHUserInfo.setLevelneedmoney(localJSONObject2.getString("levelneedmoney"));
			if (localJSONObject2.has("nickname"))
				localZHUserInfo.setNickName(localJSONObject2.getString("nickname"));
			if (localJSONObject2.has("token"))
				UserRecordStore.getInstance().setToken(localJSONObject2.getString("token"));
			if (localJSONObject2.has("vtoken"))
				localZHUserInfo.setLoginToken(localJSONObject2.getString("vtoken"));
			if (localJSONObject2.has("unread_message_num"))
				localZHUserInfo.setMessageTotalNum(localJSONObject2.getInt("unread_message_num"));
			if (localServerResponse.result.has("ali_no_pwd_auth"))
				localZHUserInfo.setAliNoPwdAuth(localServerResponse.result.getString("ali_no_pwd_auth"));
			// This compares the singleton's current value, not this reply's. If ali_no_pwd_auth
			// was absent, a "0" left from an earlier reply still leads to the message lookup. The
			// auth message is replaced only when the value is "0" and the message object is
			// present.
			if ("0".equals(localZHUserInfo.getAliNoPwdAuth())) {
				if (localServerResponse.result.has("ali_no_pwd_auth_message")) {
					JSONObject localJSONObject1 = localServerResponse.result.getJSONObject("ali_no_pwd_auth_message");
					MessageContent localMessageContent = new MessageContent();
					if (localJSONObject1.has("title"))
						localMessageContent.setTitle(localJSONObject1.getString("title"));
					if (localJSONObject1.has("content"))
						localMessageContent.setContent(localJSONObject1.getString("content"));
					localZHUserInfo.setAuthMessage(localMessageContent);
				}
			}
			localTaskResult.data = localZHUserInfo;
			return localTaskResult;
		}
		if (localServerResponse.resultCode == 1001) {
			localTaskResult.success = false;
			localTaskResult.code = localServerResponse.resultCode;
			localTaskResult.message = localServerResponse.error;
			return localTaskResult;
		}
		if (localServerResponse.resultCode == 1002) {
			localTaskResult.success = false;
			localTaskResult.code = localServerResponse.resultCode;
			localTaskResult.message = Messages.msgServerException;
			return localTaskResult;
		}
		if (localServerResponse.resultCode == 1003) {
			localTaskResult.success = false;
			localTaskResult.code = localServerResponse.resultCode;
			localTaskResult.message = Messages.msgSessionExpired;
			Intent localIntent = new Intent();
			// The action is the host package name plus ".logout", e.g. com.example.game.logout, so
			// receivers registered for that action in the app are notified.
			localIntent.setAction(context.getPackageName() + ".logout");
			context.sendBroadcast(localIntent);
			return localTaskResult;
		}
		// Any code other than 1000 to 1003 ends here with the server's own error text.
		localTaskResult.success = false;
		localTaskResult.code = localServerResponse.resultCode;
		localTaskResult.message = localServerResponse.error;
		return localTaskResult;
	}

	/**
	 * This supplies the map whose appInfo entry getPostParams casts and reads, so it has to be the
	 * way this request is started.
	 */
	public final void requestUserInfo() {
		HashMap<String, Object> localHashMap = new HashMap<String, Object>();
		localHashMap.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
		execute(localHashMap);
	}

	@Override
	protected final List getPostParams() {
		AppInfo localAppInfo = (AppInfo) ((HashMap<String, Object>) getInput()).get("appInfo");
		ArrayList<BasicNameValuePair> post_param_ks = new ArrayList<BasicNameValuePair>();
		PayUtils.addParam(post_param_ks, "cfg", localAppInfo.appId);
		String post_param_nea = ZHLoginSDK.getInstance().getChannel();
		String post_param_token = ZHLoginSDK.getInstance().getUserRecordStore().getToken();
		// The channel pair is skipped when the channel is null or empty. The null test comes
		// second, but "".equals(null) returns false, so a null channel is still caught by it.
		if ((!"".equals(post_param_nea)) && (post_param_nea != null)) {
			PayUtils.addEncodedParam(post_param_ks, "nea", post_param_nea);
		}
		PayUtils.addParam(post_param_ks, "ixq", PayUtils.encodeOrderParams(ZHLoginSDK.getInstance().getDeviceInfo()));
		PayUtils.addParam(post_param_ks, "dr", PayUtils.encodeDeviceInfo(ZHLoginSDK.getInstance().getDeviceInfo()));
		PayUtils.addParam(post_param_ks, "sq", "1.1.9.7");
		// un carries the id currently held in ZHUserInfo, which parseResponse updates from the mid
		// field.
		PayUtils.addParam(post_param_ks, "un", ZHUserInfo.getInstance().getUserId());
		List<BasicNameValuePair> localList = ZHEngyptor.encryptParams(post_param_ks, "uks").toPairs();
		ArrayList<BasicNameValuePair> post_param_kc = new ArrayList<BasicNameValuePair>();
		// With no stored token the token pair is left out entirely rather than sent empty.
		if (post_param_token != null) {
			PayUtils.addParam(post_param_kc, "token", post_param_token);
		}
		PayUtils.addEncodedParam(post_param_kc, "oc", ZHLoginSDK.getInstance().getInitChannelId());
		PayUtils.addParam(post_param_kc, "request_source", ZHLoginSDK.getInstance().getAppInfo().getRequestSource());
		localList.addAll(ZHEngyptor.encryptValues(post_param_kc));
		// All three protocols here post to ApiUrls.acUrl and differ in this a value. It is added
		// after both ZHEngyptor calls, so it stays outside them.
		localList.add(new BasicNameValuePair("a", "get_user_info"));
		return localList;
	}

	@Override
	protected final String getTag() {
		return "获取用户信息";
	}

}
