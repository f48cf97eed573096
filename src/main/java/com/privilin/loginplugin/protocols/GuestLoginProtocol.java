/*
 * Handles the guest-login request and its response. getPostParams turns a map supplied by the
 * caller into request pairs. parseResponse copies the server's result into the object from
 * ZHUserInfo.getInstance(), stores the returned token and broadcasts any pushed messages. The
 * request is built in three layers: core fields through ZHEngyptor.encryptParams, channel extras
 * through ZHEngyptor.encryptValues, and the plain action "guest_loginin" appended last. The
 * context given to the base class supplies the package name and sends the broadcast.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.api.ApiUrls;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.bean.ImageAndTextMessage;
import com.privilin.loginplugin.bean.MessageContent;
import com.privilin.loginplugin.bean.ZHMessageInfo;
import com.privilin.loginplugin.transition.DeviceInfo;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.payPlugin.PayUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GuestLoginProtocol extends BaseProtocol {
	public GuestLoginProtocol(Context context) {
		super(ApiUrls.acUrl, context);
	}

	@Override
	protected final String getTag() {
		return "游客登录";
	}

	@Override
	protected final TaskResult parseResponse(Object input, String response)
			throws JSONException {
		TaskResult taskResult = new TaskResult();

		ServerResponse pr = new ServerResponse(response);

		List<ZHMessageInfo> messageInfos = new ArrayList<ZHMessageInfo>();
		// Only result code 1000 counts as success; every other code takes the else branch, which
		// copies the code and the server's error text and leaves taskResult.data unset.
		if (pr.resultCode == 1000) {
			ZHUserInfo loginResult = ZHUserInfo.getInstance();

			taskResult.success = true;
			JSONObject object = pr.result;
			if (object != null) {
				// The token is read with getString, so a success object without "token" throws
				// JSONException out of this method before any user field is set. The value is
				// stored in the user record store, where the message-status and voucher protocols
				// read it back for their "token" parameter.
				ZHLoginSDK.getInstance().getUserRecordStore().setToken(object.getString("token"));
				// The balance is reset to 0, but every field below is written only when its key is
				// present, so a missing key leaves the value already on this object unchanged.
				loginResult.setPrivilinMoney(0);
				if(object.has("loginname")){
					loginResult.userName = object.getString("loginname");
				}
				if(object.has("levelid")){
					loginResult.secureLevel = object.getInt("levelid");
				}
				if(object.has("mid")){
					loginResult.userId = object.getString("mid");
				}
				if(object.has("vtoken")){
					loginResult.loginToken = object.getString("vtoken");
				}
				if(object.has("viplevel")){
					loginResult.setViplevel(object.getString("viplevel"));
				}
				if(object.has("upneedmoney")){
					loginResult.setUpneedmoney(object.getString("upneedmoney"));
				}
				if(object.has("levelneedmoney")) {
					loginResult.setLevelneedmoney(object.getString("levelneedmoney"));
				}
				if(object.has("nickname")){
					loginResult.setNickName(object.getString("nickname"));
				}
				if (object.has("ali_no_pwd_auth")) {
					loginResult.setAliNoPwdAuth(object.getString("ali_no_pwd_auth"));
				}

				// The auth message is parsed only when the flag equals "0" and the message object
				// exists. The flag is overwritten only when "ali_no_pwd_auth" is present, so a
				// value left from earlier can decide this check.
				if ("0".equals(loginResult.getAliNoPwdAuth())&&object.has("ali_no_pwd_auth_message")) {
					JSONObject authMsg = object.getJSONObject("ali_no_pwd_auth_message");
					MessageContent messageContent = new MessageContent();
					if(authMsg.has("title")){
						messageContent.setTitle(authMsg.getString("title"));
					}
					if(authMsg.has("content")){
						messageContent.setContent(authMsg.getString("content"));
					}
					loginResult.setAuthMessage(messageContent);
				}

				if(object.has("message_infos")){
					JSONArray jsonArray = object.getJSONArray("message_infos");
					// Each array entry becomes one ZHMessageInfo holding only the keys it carries.
					// For example, two entries where only the first has "image_and_text_message"
					// give a list of two, and the second has no image-and-text part.
					for(int i=0 ; i<jsonArray.length() ; i++){
						ZHMessageInfo messageInfo = new ZHMessageInfo();
						JSONObject messageObj = null;
						if(jsonArray.getJSONObject(i).has("id")){
							messageInfo.setId(jsonArray.getJSONObject(i).getInt("id"));
						}
						if(jsonArray.getJSONObject(i).has("type")){
							messageInfo.setType(jsonArray.getJSONObject(i).getInt("type"));
						}
						if(jsonArray.getJSONObject(i).has("push_time")){
							messageInfo.setPushTime(jsonArray.getJSONObject(i).getLong("push_time"));
						}
						if(jsonArray.getJSONObject(i).has("image_and_text_message")){
							ImageAndTextMessage imageAndTextMessage = new ImageAndTextMessage();
							messageObj = jsonArray.getJSONObject(i).getJSONObject("image_and_text_message");
							if(messageObj.has("id")){
								imageAndTextMessage.setId(messageObj.getString("id"));
							}
							if(messageObj.has("title")){
								imageAndTextMessage.setTitle(messageObj.getString("title"));
							}
							if(messageObj.has("content")){
								imageAndTextMessage.setContent(messageObj.getString("content"));
							}
							if(messageObj.has("display_type")){
								imageAndTextMessage.setDisplayType(messageObj.getInt("display_type"));
							}
							if(messageObj.has("vertical_picture_url")){
								imageAndTextMessage.setvPictrueUrl(messageObj.getString("vertical_picture_url"));
							}
							if(messageObj.has("horizontal_picture_url")){
								imageAndTextMessage.sethPictrueUrl(messageObj.getString("horizontal_picture_url"));
							}
							if(messageObj.has("click_url")){
								imageAndTextMessage.setClickUrl(messageObj.getString("click_url"));
							}
							if(messageObj.has("click_type")){
								imageAndTextMessage.setClickType(messageObj.getString("click_type"));
							}
							messageInfo.setImageAndTextMessage(imageAndTextMessage);
						}
						messageInfos.add(messageInfo);
					}
				}
			}

			// This broadcast is sent on every successful login with the action package name plus
			// ".message". When the result is null or lacks "message_infos", it carries an empty
			// list.
			Intent broadCastIntent = new Intent();
			broadCastIntent.setAction(context.getPackageName() + ".message");
			Bundle data = new Bundle();
			data.putSerializable("messageInfos", (Serializable) messageInfos);
			broadCastIntent.putExtras(data);
			context.sendBroadcast(broadCastIntent);

			taskResult.data = loginResult;
		} else {
			taskResult.success = false;
			taskResult.code = pr.resultCode;
			taskResult.message = pr.error;
		}
		return taskResult;
	}

	@Override
	protected final List getPostParams() {
		// The map must hold "appInfo", "devInfo", "channelID", "netType" and "timeMillis". A null
		// map makes this method return null instead of a list.
		HashMap<String, Object> map = (HashMap<String, Object>) getInput();
		if (map == null) {
			return null;
		}
		AppInfo appInfo = (AppInfo) map.get("appInfo");
		DeviceInfo devInfo = (DeviceInfo) map.get("devInfo");
		String channelID = (String) map.get("channelID");
		String netType = (String) map.get("netType");
		String timeMillis = (String) map.get("timeMillis");

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		PayUtils.addParam(params, "as", appInfo.appId);// 应用id
		PayUtils.addParam(params, "ixq", PayUtils.encodeOrderParams(devInfo));
		PayUtils.addParam(params, "isp", PayUtils.encodeDeviceInfo(devInfo));
		PayUtils.addParam(params, "cd", "1.1.9.7");
		PayUtils.addParam(params, "md", appInfo.versionName);// softwareVersion
		PayUtils.addParam(params, "csd", appInfo.packageName);// clientSource
		PayUtils.addParam(params, "uu", devInfo.simSerial);// uniqueId
		PayUtils.addEncodedParam(params, "cl", channelID);// channelId
		PayUtils.addParam(params, "te", netType);// networkType
		PayUtils.addParam(params, "tsp", timeMillis);// timeStamp
		// The core pairs go to encryptParams with "uks" and come back through toPairs as the list
		// that the later steps extend.
		List<NameValuePair> rlt = ZHEngyptor.encryptParams(params, "uks").toPairs();

		// 增加最新渠道标识
		List<NameValuePair> extraParams=new ArrayList<>();
		PayUtils.addParam(extraParams,"request_source", ZHLoginSDK.getInstance().getAppInfo().getRequestSource());
		PayUtils.addEncodedParam(extraParams, "oc", ZHLoginSDK.getInstance().getInitChannelId());
		// The request source and initial channel id are handled by a separate encryptValues call
		// and appended after the core pairs.
		rlt.addAll(ZHEngyptor.encryptValues(extraParams));

		// The action selector is added last as a plain pair, outside both ZHEngyptor calls.
		rlt.add(new BasicNameValuePair("a", "guest_loginin"));
		return rlt;
	}
}
