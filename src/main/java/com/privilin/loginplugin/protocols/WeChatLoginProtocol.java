/*
 * Sends a third-party auth result to the login endpoint and turns the reply into user state.
 * submitAuthResult packs app info, device info, channel, network type, a millisecond timestamp and
 * the auth string into a map and starts the task. getPostParams later reads that same map back
 * through getInput, so the keys in both methods must match. On resultcode 1000, parseResponse
 * updates the shared ZHUserInfo singleton and the stored token, then broadcasts the parsed
 * messages; other codes become failure results.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.api.ApiUrls;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.UserRecordStore;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.bean.ImageAndTextMessage;
import com.privilin.loginplugin.bean.MessageContent;
import com.privilin.loginplugin.bean.ZHMessageInfo;
import com.privilin.loginplugin.encrypt.util.SignedParams;
import com.privilin.loginplugin.encrypt.util.SystemPropertyReader;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.manager.MessageBridge;
import com.privilin.loginplugin.transition.DeviceInfo;
import com.privilin.payPlugin.PayUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信
 *
 */
public final class WeChatLoginProtocol extends BaseProtocol {
	public WeChatLoginProtocol(Context context) {
		// The posts go to ApiUrls.acUrl, the same URL the analysis protocol uses; the "a" pair
		// added in getPostParams names the server action.
		super(ApiUrls.acUrl, context);
	}

	public final void submitAuthResult(String paramString) {
		// The map keys here are the contract with getPostParams, which casts each value back to
		// its type.
		HashMap localHashMap = new HashMap();
		localHashMap.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
		localHashMap.put("devInfo", ZHLoginSDK.getInstance().getDeviceInfo());
		localHashMap.put("channelID", ZHLoginSDK.getInstance().getChannel());
		// The network type comes from PayUtils at submit time rather than from the device info's
		// networkType.
		localHashMap.put("netType", PayUtils.getNetworkType(this.context));
		// Milliseconds since the epoch as a string, later sent as tsp.
		localHashMap.put("timeMillis", System.currentTimeMillis() + "");
		localHashMap.put("authResult", paramString);
		execute(localHashMap);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected final TaskResult parseResponse(Object input, String json)
			throws JSONException {
		// success is set again on every branch below, and the same result object is returned on
		// every path.
		TaskResult localTaskResult = new TaskResult();
		localTaskResult.success = true;
		// Fields are written straight onto the shared ZHUserInfo instance, so any key the reply
		// omits keeps its value from earlier.
		ZHUserInfo localZHUserInfo = ZHUserInfo.getInstance();
		// On success this list is broadcast even when it is empty.
		List localList = new ArrayList();
		// A malformed reply throws JSONException out of parseResponse before any user state
		// changes.
		ServerResponse localServerResponse = new ServerResponse(json);
		// 1000 is success; 1002 and 1003 map to fixed messages, and any other code uses the
		// server's error text.
		if (localServerResponse.resultCode == 1000) {
			localTaskResult.success = true;
			if (localServerResponse.result != null) {
				if (localServerResponse.result.has("loginname"))
					localZHUserInfo.userName = localServerResponse.result
							.getString("loginname");
				if (localServerResponse.result.has("real_loginname"))
					localZHUserInfo.localUserName = localServerResponse.result
							.getString("real_loginname");
				if (localServerResponse.result.has("mid"))
					localZHUserInfo.userId = localServerResponse.result
							.getString("mid");
				// An is_bind_mobile of 1 marks the mobile as bound; any other integer clears the
				// flag.
				if (localServerResponse.result.has("is_bind_mobile"))
					localZHUserInfo.setBindMobile(localServerResponse.result
							.getInt("is_bind_mobile") == 1);
				// mobile is read only when the flag is set, and the flag may come from an earlier
				// reply if this one lacks is_bind_mobile.
				if ((localZHUserInfo.isBindMobile())
						&& (localServerResponse.result.has("mobile")))
					localZHUserInfo.setMobile(localServerResponse.result
							.getString("mobile"));
				// A stored record under the same user name hands its dialog time and acRed on to
				// the current user info.
				Object localObject = UserRecordStore.getInstance().getUser(
						localZHUserInfo.getUserName());
				if (localObject != null) {
					localZHUserInfo.setDialogTime(
							((ZHUserInfo) localObject).getDialogTime(this.context),
							this.context);
					localZHUserInfo
							.setAcRed(((ZHUserInfo) localObject).getAcRed());
				}
				// token is read with getString and no has() check, so a 1000 reply whose result
				// lacks token throws JSONException here, after the fields above are already set.
				ZHLoginSDK.getInstance()
						.getUserRecordStore()
						.setToken(localServerResponse.result.getString("token"));
				// money is read as a double and narrowed to a float.
				if (localServerResponse.result.has("money"))
					localZHUserInfo.setPrivilinMoney((float) localServerResponse.result
							.getDouble("money"));
				if (localServerResponse.result.has("levelid"))
					localZHUserInfo.secureLevel = localServerResponse.result
							.getInt("levelid");
				if (localServerResponse.result.has("viplevel"))
					localZHUserInfo.setViplevel(localServerResponse.result
							.getString("viplevel"));
				if (localServerResponse.result.has("upneedmoney"))
					localZHUserInfo.setUpneedmoney(localServerResponse.result
							.getString("upneedmoney"));
				if (localServerResponse.result.has("levelneedmoney"))
					localZHUserInfo.setLevelneedmoney(localServerResponse.result
							.getString("levelneedmoney"));
				if (localServerResponse.result.has("vtoken"))
					localZHUserInfo.loginToken = localServerResponse.result
							.getString("vtoken");
				// A value of 1 sets the flag, and any other integer clears it.
				if (localServerResponse.result.has("is_support_haimabi"))
					localZHUserInfo.isSupportPrivilinCoin = (localServerResponse.result
							.getInt("is_support_haimabi") == 1 ? true : false);
				if (localServerResponse.result.has("unread_message_num"))
					localZHUserInfo.setMessageTotalNum(localServerResponse.result
							.getInt("unread_message_num"));
				if (localServerResponse.result.has("nickname"))
					localZHUserInfo.setNickName(localServerResponse.result
							.getString("nickname"));
				if (localServerResponse.result.has("ali_no_pwd_auth"))
					localZHUserInfo.setAliNoPwdAuth(localServerResponse.result
							.getString("ali_no_pwd_auth"));
				// The auth message is built only when the stored value is the string "0"; because
				// the singleton is checked, a "0" kept from an earlier reply also qualifies.
				if ("0".equals(localZHUserInfo.getAliNoPwdAuth())) {
					if (localServerResponse.result
							.has("ali_no_pwd_auth_message")) {
						localObject = localServerResponse.result
								.getJSONObject("ali_no_pwd_auth_message");
						// A missing title or content stays unset on the MessageContent.
						MessageContent localMessageContent = new MessageContent();
						if (((JSONObject) localObject).has("title"))
							localMessageContent
									.setTitle(((JSONObject) localObject)
											.getString("title"));
						if (((JSONObject) localObject).has("content"))
							localMessageContent
									.setContent(((JSONObject) localObject)
											.getString("content"));
						localZHUserInfo.setAuthMessage(localMessageContent);
					}
				}
				ImageAndTextMessage localImageAndTextMessage;
				// Each array element becomes one ZHMessageInfo, added in array order; a missing
				// key leaves that field unset.
				if (localServerResponse.result.has("message_infos")) {
					localObject = localServerResponse.result
							.getJSONArray("message_infos");
					// The loop stops once i reaches the array length, so an empty array adds
					// nothing.
					for (int i = 0;; i++) {
						if (i >= ((JSONArray) localObject).length())
							break;
						ZHMessageInfo localZHMessageInfo = new ZHMessageInfo();
						if (((JSONArray) localObject).getJSONObject(i).has("id"))
							localZHMessageInfo.setId(((JSONArray) localObject)
									.getJSONObject(i).getInt("id"));
						if (((JSONArray) localObject).getJSONObject(i).has(
								"type"))
							localZHMessageInfo.setType(((JSONArray) localObject)
									.getJSONObject(i).getInt("type"));
						if (((JSONArray) localObject).getJSONObject(i).has(
								"push_time"))
							localZHMessageInfo
									.setPushTime(((JSONArray) localObject)
											.getJSONObject(i).getLong(
													"push_time"));
						if (((JSONArray) localObject).getJSONObject(i).has(
								"image_and_text_message")) {
							// The value must be a JSON object, since getJSONObject throws for any
							// other type.
							localImageAndTextMessage = new ImageAndTextMessage();
							JSONObject localJSONObject = ((JSONArray) localObject)
									.getJSONObject(i).getJSONObject(
											"image_and_text_message");
							if (localJSONObject.has("id"))
								localImageAndTextMessage
										.setId(localJSONObject.getString("id"));
							if (localJSONObject.has("title"))
								localImageAndTextMessage
										.setTitle(localJSONObject
												.getString("title"));
							if (localJSONObject.has("content"))
								localImageAndTextMessage
										.setContent(localJSONObject
												.getString("content"));
							// display_type is fetched as a string and parsed with
							// Integer.parseInt; a non-numeric value throws NumberFormatException
							// out of parseResponse.
							if (localJSONObject.has("display_type"))
								localImageAndTextMessage
										.setDisplayType(Integer
												.parseInt(localJSONObject
														.getString("display_type")));
							if (localJSONObject.has("vertical_picture_url"))
								localImageAndTextMessage
										.setvPictrueUrl(localJSONObject
												.getString("vertical_picture_url"));
							if (localJSONObject.has("horizontal_picture_url"))
								localImageAndTextMessage
										.sethPictrueUrl(localJSONObject
												.getString("horizontal_picture_url"));
							if (localJSONObject.has("click_url"))
								localImageAndTextMessage.setClickUrl(localJSONObject
										.getString("click_url"));
							if (localJSONObject.has("click_type"))
								localImageAndTextMessage
										.setClickType(localJSONObject
												.getString("click_type"));
							localZHMessageInfo
									.setImageAndTextMessage(localImageAndTextMessage);
						}
						localList.add(localZHMessageInfo);
					}
				}
			}
			// The broadcast action is the host package name followed by ".message", so receivers
			// must register for that exact action.
			Intent localIntent = new Intent();
			localIntent.setAction(this.context.getPackageName()
					+ ".message");
			Bundle localBundle = new Bundle();
			// The message list travels in the extras under the key messageInfos.
			localBundle.putSerializable("messageInfos", (Serializable) localList);
			localIntent.putExtras(localBundle);
			this.context.sendBroadcast(localIntent);
			// On success, data is the shared ZHUserInfo instance itself.
			localTaskResult.data = localZHUserInfo;
		} else if (localServerResponse.resultCode == 1002) {
			localTaskResult.success = false;
			localTaskResult.code = localServerResponse.resultCode;
			localTaskResult.message = Messages.msgServerException;
		} else if (localServerResponse.resultCode == 1003) {
			localTaskResult.success = false;
			localTaskResult.code = localServerResponse.resultCode;
			localTaskResult.message = Messages.msgSessionExpired;
		} else {
			// The server's error text is passed through, and it is null when the reply had no
			// error key.
			localTaskResult.success = false;
			localTaskResult.code = localServerResponse.resultCode;
			localTaskResult.message = localServerResponse.error;
		}
		return localTaskResult;
	}

	@Override
	protected final List getPostParams() {
		// This is the map that submitAuthResult passed to execute; with no input, the method
		// returns null.
		HashMap localMap = (HashMap) getInput();
		List localList = null;
		String str1 = null;
		if (localMap != null) {
			// On a cloud device a mid is fetched first, for the yun_source parameter below.
			if (ZHLoginSDK.getInstance().isCloudDevice()) {
				str1 = MessageBridge.getInstance().getMid();
			}
			AppInfo localAppInfo = (AppInfo) localMap.get("appInfo");
			DeviceInfo localDeviceInfo = (DeviceInfo) localMap.get("devInfo");
			String str2 = (String) localMap.get("channelID");
			String str3 = (String) localMap.get("netType");
			String str4 = (String) localMap.get("timeMillis");
			String str5 = (String) localMap.get("authResult");
			// First group: these pairs go together to ZHEngyptor.encryptParams with "skm", in the
			// order they are added here.
			ArrayList localArrayList1 = new ArrayList();
			Object localObject2 = localArrayList1;
			// third_auth_type is fixed at "2" for this protocol.
			PayUtils.addParam((List) localObject2, "third_auth_type", "2");
			// auth_result and cl go through addEncodedParam, while the rest use addParam.
			PayUtils.addEncodedParam(localArrayList1, "auth_result", str5);
			PayUtils.addParam(localArrayList1, "css", localAppInfo.appId);
			// js and div are both built from the same device info through two different PayUtils
			// encoders.
			PayUtils.addParam(localArrayList1, "js",
					PayUtils.encodeOrderParams(localDeviceInfo));
			PayUtils.addParam(localArrayList1, "div",
					PayUtils.encodeDeviceInfo(localDeviceInfo));
			// md5 carries the same SDK version string that OtherInfo reports.
			PayUtils.addParam(localArrayList1, "md5", "1.1.9.7");
			PayUtils.addParam(localArrayList1, "xmd", localAppInfo.versionName);
			PayUtils.addParam(localArrayList1, "vs", localAppInfo.packageName);
			PayUtils.addParam(localArrayList1, "ssp", localDeviceInfo.simSerial);
			PayUtils.addEncodedParam(localArrayList1, "cl", str2);
			PayUtils.addParam(localArrayList1, "te", str3);
			PayUtils.addParam(localArrayList1, "tsp", str4);
			SignedParams localSignedParams = ZHEngyptor.encryptParams(
					localArrayList1, "skm");
			// The signed pairs form the start of the final list.
			localList = localSignedParams.toPairs();
			// Second group: these pairs go through encryptValues and are appended after the signed
			// pairs.
			localObject2 = new ArrayList();
			// yun is "1" on a cloud device, together with yun_source when a mid was found, and "0"
			// otherwise.
			if (ZHLoginSDK.getInstance().isCloudDevice()) {
				PayUtils.addParam((List) localObject2, "yun", "1");
				if (str1 != null)
					PayUtils.addParam((List) localObject2, "yun_source", str1);
			} else if (PayUtils.isSdkPackage(this.context)) {
				PayUtils.addParam((List) localObject2, "yun", "0");
				if (str1 != null)
					PayUtils.addParam((List) localObject2, "yun_source", str1);
			} else {
				PayUtils.addParam((List) localObject2, "yun", "0");
			}
			// oc carries the SDK's initial channel id and is encoded in the same way as cl.
			String str6 = ZHLoginSDK.getInstance().getInitChannelId();
			PayUtils.addEncodedParam((List) localObject2, "oc", str6);
			PayUtils.addParam((List) localObject2, "request_source",
					localAppInfo.getRequestSource());
			// did is read from ro.droid4x.did at request time, as BaseParamBean does.
			PayUtils.addParam((List) localObject2, "did",
					SystemPropertyReader.get("ro.droid4x.did"));
			Object localObject1 = ZHEngyptor.encryptValues((List) localObject2);
			localList.addAll((Collection) localObject1);
			// The plain pair a=third_fast_login names the server action and is added last, outside
			// both encrypted groups.
			localList.add(new BasicNameValuePair("a", "third_fast_login"));
		}
		return localList;
	}

	@Override
	protected final String getTag() {
		return "微信登录";
	}
}
