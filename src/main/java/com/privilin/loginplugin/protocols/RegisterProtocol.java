/*
 * Registers a new account and, on success, makes it the current user. submit gathers the user
 * name, the password, and device, app, channel, network and timestamp details into an input map
 * and hands it to execute. getPostParams later reads that same map back, so the keys in both
 * methods must match. The request signs the core fields under key label "uks", adds encrypted
 * cloud-device and channel values, and names the action "register". parseResponse builds a fresh
 * ZHUserInfo from the result, broadcasts any pushed messages, then installs the user through
 * ZHLoginSDK and saves it in the user record store.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.api.ApiUrls;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.bean.ImageAndTextMessage;
import com.privilin.loginplugin.bean.MessageContent;
import com.privilin.loginplugin.bean.ZHMessageInfo;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.encrypt.util.SignedParams;
import com.privilin.loginplugin.encrypt.util.SystemPropertyReader;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.manager.MessageBridge;
import com.privilin.loginplugin.transition.DeviceInfo;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 * 
 */
public final class RegisterProtocol extends BaseProtocol {

	public RegisterProtocol(Context context) {
		super(ApiUrls.acUrl, context);
	}

	/**
	 * The timestamp is captured as a decimal string when submit runs, not when parameters are
	 * built.
	 */
	public final void submit(String userName, String pwd) {
		HashMap<String, Object> inputMap = new HashMap<String, Object>();
		inputMap.put("userName", userName);
		inputMap.put("pwd", pwd);
		inputMap.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
		inputMap.put("dev", ZHLoginSDK.getInstance().getDeviceInfo());
		inputMap.put("channelID", ZHLoginSDK.getInstance().getChannel());
		inputMap.put("netType", PayUtils.getNetworkType(context));
		inputMap.put("timeMillis", System.currentTimeMillis() + "");
		execute(inputMap);
	}

	@Override
	protected final List getPostParams() {
		Object input = getInput();
		HashMap<String, Object> inputMap = (HashMap<String, Object>) input;
		String userName = (String) inputMap.get("userName");
		String pwd = (String) inputMap.get("pwd");

		String pkgName = null;
		// pkgName holds the mid from MessageBridge only on a cloud device. On any other device it
		// stays null.
		if (ZHLoginSDK.getInstance().isCloudDevice()) {
			pkgName = MessageBridge.getInstance().getMid();
		} else {
			pkgName = null;
		}

		AppInfo apkInfo = (AppInfo) inputMap.get("appInfo");
		DeviceInfo devInfo = (DeviceInfo) inputMap.get("dev");
		String channelID = (String) inputMap.get("channelID");
		String netType = (String) inputMap.get("netType");
		String timeMillis = (String) inputMap.get("timeMillis");

		List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
		// User name, password and channel go through addEncodedParam, and every other field goes
		// through plain addParam.
		PayUtils.addEncodedParam(postParameters, "cs2", userName);
		PayUtils.addParam(postParameters, "pix", apkInfo.appId);
		PayUtils.addEncodedParam(postParameters, "kxk", pwd);
		PayUtils.addParam(postParameters, "ixq", PayUtils.encodeOrderParams(devInfo));
		PayUtils.addParam(postParameters, "isp", PayUtils.encodeDeviceInfo(devInfo));
		PayUtils.addParam(postParameters, "cd", "1.1.9.7");
		PayUtils.addParam(postParameters, "md", apkInfo.versionName);
		PayUtils.addParam(postParameters, "csd", apkInfo.packageName);
		// devInfo must be non-null because simSerial is read straight from it. The same holds for
		// apkInfo and its appId, versionName and packageName.
		PayUtils.addParam(postParameters, "uu", devInfo.simSerial);
		PayUtils.addEncodedParam(postParameters, "cl", channelID);
		PayUtils.addParam(postParameters, "te", netType);
		PayUtils.addParam(postParameters, "tsp", timeMillis);

		// Registration signs under the label "uks", while the other requests use "xks".
		SignedParams encryptedParams = ZHEngyptor.encryptParams(postParameters, "uks");
		List<BasicNameValuePair> postParameterList = encryptedParams.toPairs();

		List<BasicNameValuePair> extParameters = new ArrayList<BasicNameValuePair>();

		// yun marks a cloud device with 1 and any other device with 0.
		if (ZHLoginSDK.getInstance().isCloudDevice()) {
			// 云游戏客户端的注册请求 ,如果mid为null,不添加yun_source字段
			PayUtils.addParam(extParameters, "yun", "1");

			if (pkgName != null) {
				PayUtils.addParam(extParameters, "yun_source", pkgName);
			}
		} else {
			// 单机游戏客户端的注册请求
			if (PayUtils.isSdkPackage(context)) {

				PayUtils.addParam(extParameters, "yun", "0");
				if (pkgName != null) {
					PayUtils.addParam(extParameters, "yun_source", pkgName);
				}
			} else {
				PayUtils.addParam(extParameters, "yun", "0");
			}
		}
		PayUtils.addEncodedParam(extParameters, "oc", ZHLoginSDK.getInstance().getInitChannelId());
		PayUtils.addParam(extParameters, "request_source", apkInfo.getRequestSource());
		// did carries a system property value read through SystemPropertyReader.
		PayUtils.addParam(extParameters, "did", SystemPropertyReader.get("ro.droid4x.did"));

		postParameterList.addAll(ZHEngyptor.encryptValues(extParameters));
		postParameterList.add(new BasicNameValuePair("a", "register"));
		return postParameterList;
	}

	@Override
	protected final TaskResult parseResponse(Object input, String responseContent) throws JSONException {

		TaskResult result = new TaskResult();
		HashMap<String, Object> inputMap = (HashMap<String, Object>) input;
		// The user name typed at registration is kept so it can become the new user's local user
		// name.
		String prevPhoneOrEmail = (String) inputMap.get("userName");
		ArrayList<ZHMessageInfo> list = new ArrayList<ZHMessageInfo>();

		ServerResponse response = new ServerResponse(responseContent);

		if (response.resultCode == 1000) {
			result.success = true;
			// getNewInstance gives a separate user object, but viplevel, upneedmoney and
			// levelneedmoney below are written through ZHUserInfo.getInstance() rather than onto
			// this object.
			ZHUserInfo userinfo = ZHUserInfo.getNewInstance();

			userinfo.localUserName = prevPhoneOrEmail;
			if (response.result != null) {

				// token is read with getString, so a result without it throws JSONException out of
				// parseResponse. Every other field is checked with has first.
				ZHLoginSDK.getInstance().getUserRecordStore().setToken(response.result.getString("token"));
				if (response.result.has("mid")) {
					userinfo.userId = response.result.getString("mid");
				}
				if (response.result.has("vtoken")) {
					userinfo.loginToken = response.result.getString("vtoken");
				}
				if (response.result.has("loginname")) {
					userinfo.userName = response.result.getString("loginname");
				}
				if (response.result.has("levelid")) {
					userinfo.secureLevel = response.result.getInt("levelid");
				}
				if (response.result.has("viplevel")) {
					ZHUserInfo.getInstance().setViplevel(response.result.getString("viplevel"));		
				}
				if (response.result.has("upneedmoney")) {
					ZHUserInfo.getInstance().setUpneedmoney(response.result.getString("upneedmoney"));
				}
				if (response.result.has("levelneedmoney")) {
					ZHUserInfo.getInstance().setLevelneedmoney(response.result.getString("levelneedmoney"));
				}
				// isSupportPrivilinCoin is set only when the flag equals 1. A flag of 0, or no
				// flag, leaves the field unchanged.
				if (response.result.has("is_support_haimabi") && response.result.getInt("is_support_haimabi") == 1) {

					userinfo.isSupportPrivilinCoin = (response.result.getInt("is_support_haimabi") == 1) ? true : false;
				}

				if (response.result.has("unread_message_num")) {
					userinfo.setMessageTotalNum(response.result.getInt("unread_message_num"));
				}
				if (response.result.has("nickname")) {
					userinfo.setNickName(response.result.getString("nickname"));
				}
				if (response.result.has("ali_no_pwd_auth")) {
					userinfo.setAliNoPwdAuth(response.result.getString("ali_no_pwd_auth"));
				}
				// The auth message is parsed only when the stored auth value equals "0" and the
				// response includes the message object. A title or content missing from that
				// object is simply not set.
				if ("0".equals(userinfo.getAliNoPwdAuth()) && response.result.has("ali_no_pwd_auth_message")) {

					JSONObject aliAuthMsg = response.result.getJSONObject("ali_no_pwd_auth_message");
					MessageContent authMessage = new MessageContent();
					if (aliAuthMsg.has("title")) {

						authMessage.setTitle(aliAuthMsg.getString("title"));
					}
					if (aliAuthMsg.has("content")) {

						authMessage.setContent(aliAuthMsg.getString("content"));
					}
					userinfo.setAuthMessage(authMessage);
				}
				if (response.result.has("message_infos")) {

					JSONArray messageInfos = response.result.getJSONArray("message_infos");

					// Each array entry becomes one ZHMessageInfo even when none of its known keys
					// are present, and an empty array leaves list empty.
					for (int i = 0; i < messageInfos.length(); i++) {
						ZHMessageInfo zhMessageInfo = new ZHMessageInfo();
						if (messageInfos.getJSONObject(i).has("id")) {

							zhMessageInfo.setId(messageInfos.getJSONObject(i).getInt("id"));
						}
						if (messageInfos.getJSONObject(i).has("type")) {

							zhMessageInfo.setType(messageInfos.getJSONObject(i).getInt("type"));
						}
						if (messageInfos.getJSONObject(i).has("push_time")) {

							zhMessageInfo.setPushTime(messageInfos.getJSONObject(i).getLong("push_time"));
						}
						if (messageInfos.getJSONObject(i).has("image_and_text_message")) {

							ImageAndTextMessage imageAndTextMessage = new ImageAndTextMessage();
							JSONObject info_message = messageInfos.getJSONObject(i)
									.getJSONObject("image_and_text_message");
							if (info_message.has("id")) {
								imageAndTextMessage.setId(info_message.getString("id"));
							}
							if (info_message.has("title")) {
								imageAndTextMessage.setTitle(info_message.getString("title"));
							}
							if (info_message.has("content")) {
								imageAndTextMessage.setContent(info_message.getString("content"));
							}
							if (info_message.has("display_type")) {
								// display_type is read as a string and then parsed, so a
								// non-numeric value throws NumberFormatException instead of
								// JSONException.
								imageAndTextMessage.setDisplayType(Integer.parseInt(info_message
										.getString("display_type")));
							}
							if (info_message.has("vertical_picture_url")) {
								imageAndTextMessage.setvPictrueUrl(info_message.getString("vertical_picture_url"));
							}
							if (info_message.has("horizontal_picture_url")) {
								imageAndTextMessage.sethPictrueUrl(info_message.getString("horizontal_picture_url"));
							}
							if (info_message.has("click_url")) {
								imageAndTextMessage.setClickUrl(info_message.getString("click_url"));
							}
							if (info_message.has("click_type")) {
								imageAndTextMessage.setClickType(info_message.getString("click_type"));
							}
							zhMessageInfo.setImageAndTextMessage(imageAndTextMessage);
						}
						list.add(zhMessageInfo);
					}
				}
			}
			// The message broadcast goes out on every success, including when response.result is
			// null, in which case list is empty.
			Intent intent = new Intent();
			intent.setAction(context.getPackageName() + ".message");
			Bundle bundle = new Bundle();
			bundle.putSerializable("messageInfos", list);
			intent.putExtras(bundle);
			context.sendBroadcast(intent);
			// The new user becomes current and is added to the record store before save runs, so
			// the saved records include the new entry.
			ZHLoginSDK.getInstance().setUserInfo(userinfo);
			ZHLoginSDK.getInstance().getUserRecordStore().addUser(userinfo);
			ZHLoginSDK.getInstance().getUserRecordStore().save();

			result.data = userinfo;
		} else if (response.resultCode == 1001) {
			result.success = false;
			result.code = response.resultCode;
			result.message = response.error;
		} else if (response.resultCode == 1002) {
			result.success = false;
			result.code = response.resultCode;
			// 1002 replaces the server text with Messages.msgServerException. There is no 1003
			// branch here, so that code falls to the default and carries response.error.
			result.message = Messages.msgServerException;
		} else {
			result.success = false;
			result.code = response.resultCode;
			result.message = response.error;
		}
		return result;
	}

	@Override
	protected final String getTag() {
		return "注册";
	}

}
