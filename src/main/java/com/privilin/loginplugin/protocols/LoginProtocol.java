/*
 * Logs a user in and loads the account state from the reply. login gathers the user, password, app
 * and device info, channel, network type and a timestamp into a map and passes it to execute.
 * getPostParams reads the same keys back through getInput, adds the stored token and device-origin
 * fields, signs and encrypts them, and tags the request with a=loginin. On code 1000,
 * parseResponse writes the reply into the shared ZHUserInfo singleton, saves the token in the
 * UserRecordStore, broadcasts the pushed messages, and returns the singleton as data.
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
import com.privilin.loginplugin.bean.ImageAndTextMessage;
import com.privilin.loginplugin.bean.MessageContent;
import com.privilin.loginplugin.bean.ZHMessageInfo;
import com.privilin.loginplugin.transition.DeviceInfo;
import com.privilin.loginplugin.encrypt.util.SignedParams;
import com.privilin.loginplugin.encrypt.util.SystemPropertyReader;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.manager.MessageBridge;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.payPlugin.PayUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LoginProtocol extends BaseProtocol {

  public LoginProtocol(Context context) {
    super(ApiUrls.acUrl, context);
  }

  // 调用登录
  public final void login(ZHUserInfo userInfo, String pwd) {
    HashMap map = new HashMap();
    map.put("user", userInfo);
    map.put("pwd", pwd);
    map.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
    map.put("devInfo", ZHLoginSDK.getInstance().getDeviceInfo());
    map.put("channelID", ZHLoginSDK.getInstance().getChannel());
    String netType = PayUtils.getNetworkType(context);
    map.put("netType", netType);
    // Milliseconds since the epoch as decimal text, sent under "tsp".
    map.put("timeMillis", "" + System.currentTimeMillis());
    execute(map);
  }

  @Override
  protected final TaskResult parseResponse(Object input, String result) throws JSONException {
    TaskResult taskResult = new TaskResult();
    // Preset to true, but every branch below sets success again.
    taskResult.success = true;

    // The singleton is changed in place and returned as data, so each holder of
    // ZHUserInfo.getInstance() sees the new values.
    ZHUserInfo userInfo = ZHUserInfo.getInstance();
    List messageInfos = new ArrayList();
    ServerResponse serverResponse = new ServerResponse(result);
    if (serverResponse.resultCode == 1000) {
      // 登录成功
      taskResult.success = true;
      // With a code of 1000 but no result object, nothing is updated, yet success stays true and
      // the broadcast still goes out with an empty list.
      if (serverResponse.result != null) {
        if (serverResponse.result.has("loginname")) {
          userInfo.userName = serverResponse.result.getString("loginname");
        }
        if (serverResponse.result.has("mid")) {
          userInfo.userId = serverResponse.result.getString("mid");
        }
        if (serverResponse.result.has("is_bind_mobile")) {
          userInfo.setBindMobile((serverResponse.result.getInt("is_bind_mobile")) == 1);
        }
        // When "is_bind_mobile" is absent, the bind flag from earlier state decides whether
        // "mobile" is read.
        if (userInfo.isBindMobile() && serverResponse.result.has("mobile")) {
          userInfo.setMobile(serverResponse.result.getString("mobile"));
        }
        // 得到记录的上次弹出时间
        ZHUserInfo userTempInfo = UserRecordStore.getInstance().getUser(userInfo.getUserName());
        if (userTempInfo != null) {
          userInfo.setDialogTime(userTempInfo.getDialogTime(context), context);
          // 获取红包数据userInfo
          userInfo.setAcRed(userTempInfo.getAcRed());
        }
        // The token is required: if it is missing, getString throws JSONException after the fields
        // above have already been written to the singleton.
        ZHLoginSDK.getInstance().getUserRecordStore().setToken(serverResponse.result.getString("token"));
        // 得到当前海马币
        if (serverResponse.result.has("money")) {
          // The double is narrowed to float, e.g. 12.5 stays 12.5, but long fractions lose
          // precision.
          userInfo.setPrivilinMoney((float) serverResponse.result.getDouble("money"));
        }

        if (serverResponse.result.has("levelid")) {
          userInfo.secureLevel = serverResponse.result.getInt("levelid");
        }

        // 白金会员参数
        if (serverResponse.result.has("viplevel")) {
          userInfo.setViplevel(serverResponse.result.getString("viplevel"));
        }
        if (serverResponse.result.has("upneedmoney")) {
          userInfo.setUpneedmoney(serverResponse.result.getString("upneedmoney"));
        }
        if (serverResponse.result.has("levelneedmoney")) {
          userInfo.setLevelneedmoney(serverResponse.result.getString("levelneedmoney"));
        }
        if (serverResponse.result.has("vtoken")) {
          userInfo.loginToken = serverResponse.result.getString("vtoken");
        }
        // 得到海马币开关参数
        if (serverResponse.result.has("is_support_haimabi")) {
          // Overwrites the value the init reply stored on the same singleton.
          userInfo.isSupportPrivilinCoin = (serverResponse.result.getInt("is_support_haimabi") == 1 ? true : false);
        }

        // 得到消息数[搜集]:红点
        if (serverResponse.result.has("unread_message_num")) {
          userInfo.setMessageTotalNum(serverResponse.result.getInt("unread_message_num"));
        }

        // 得到nickname
        if (serverResponse.result.has("nickname")) {
          userInfo.setNickName(serverResponse.result.getString("nickname"));
        }

        //是否支持支付宝免密码支付
        if (serverResponse.result.has("ali_no_pwd_auth")) {
          userInfo.setAliNoPwdAuth(serverResponse.result.getString("ali_no_pwd_auth"));
        }

        //支付宝免密码支付功能介绍、开通消息文案
        if ("0".equals(userInfo.getAliNoPwdAuth()) && serverResponse.result.has("ali_no_pwd_auth_message")) {
          JSONObject aliNoPwdAuthJson = serverResponse.result.getJSONObject("ali_no_pwd_auth_message");
          MessageContent authMessageContent = new MessageContent();
          if (aliNoPwdAuthJson.has("title")) authMessageContent.setTitle(aliNoPwdAuthJson.getString("title"));
          if (aliNoPwdAuthJson.has("content")) authMessageContent.setContent(aliNoPwdAuthJson.getString("content"));
          userInfo.setAuthMessage(authMessageContent);
        }

        // 获取携带pushMessage信息
        if (serverResponse.result.has("message_infos")) {
          JSONArray jsonArray = serverResponse.result.getJSONArray("message_infos");
          for (int i = 0; i < jsonArray.length(); i++) {
            ZHMessageInfo message = new ZHMessageInfo();
            if (jsonArray.getJSONObject(i).has("id")) {
              message.setId(jsonArray.getJSONObject(i).getInt("id"));
            }
            if (jsonArray.getJSONObject(i).has("type")) {
              message.setType(jsonArray.getJSONObject(i).getInt("type"));
            }
            if (jsonArray.getJSONObject(i).has("push_time")) {
              message.setPushTime(jsonArray.getJSONObject(i).getLong("push_time"));
            }
            if (jsonArray.getJSONObject(i).has("image_and_text_message")) {
              ImageAndTextMessage imageAndTextMessage = new ImageAndTextMessage();
              JSONObject imageAndTextMessageJson = jsonArray.getJSONObject(i).getJSONObject("image_and_text_message");
              if (imageAndTextMessageJson.has("id")) {
                imageAndTextMessage.setId(imageAndTextMessageJson.getString("id"));
              }
              if (imageAndTextMessageJson.has("title")) {
                imageAndTextMessage.setTitle(imageAndTextMessageJson.getString("title"));
              }
              if (imageAndTextMessageJson.has("content")) {
                imageAndTextMessage.setContent(imageAndTextMessageJson.getString("content"));
              }
              if (imageAndTextMessageJson.has("display_type")) {
                // getString coerces a numeric 2 to "2" before parsing; a non-numeric string throws
                // NumberFormatException rather than JSONException.
                imageAndTextMessage.setDisplayType(Integer.parseInt(imageAndTextMessageJson.getString("display_type")));
              }
              if (imageAndTextMessageJson.has("vertical_picture_url")) {
                imageAndTextMessage.setvPictrueUrl(imageAndTextMessageJson.getString("vertical_picture_url"));
              }
              if (imageAndTextMessageJson.has("horizontal_picture_url")) {
                imageAndTextMessage.sethPictrueUrl(imageAndTextMessageJson.getString("horizontal_picture_url"));
              }
              if (imageAndTextMessageJson.has("click_url")) {
                imageAndTextMessage.setClickUrl(imageAndTextMessageJson.getString("click_url"));
              }
              if (imageAndTextMessageJson.has("click_type")) {
                imageAndTextMessage.setClickType(imageAndTextMessageJson.getString("click_type"));
              }
              message.setImageAndTextMessage(imageAndTextMessage);
            }
            messageInfos.add(message);
          }
        }
      }
      // 调用登陆接口时候才需要发送广播
      Intent intent = new Intent();
      // The action is the host package name plus ".message", so only receivers registered for that
      // exact action get the list; ArrayList satisfies the Serializable cast.
      intent.setAction(context.getPackageName() + ".message");
      Bundle bundle = new Bundle();
      bundle.putSerializable("messageInfos", (Serializable) messageInfos);
      intent.putExtras(bundle);
      context.sendBroadcast(intent);
      // Data is set only on success; on failure it is never set here.
      taskResult.data = userInfo;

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
      // 1003 is reported with the local session-expired message instead of the server's text.
      taskResult.message = Messages.msgSessionExpired;
    } else {
      taskResult.success = false;
      taskResult.code = serverResponse.resultCode;
      taskResult.message = serverResponse.error;
    }
    return taskResult;
  }

  @Override
  protected final String getTag() {
    return "登录";
  }

  @Override
  protected final List getPostParams() {
    // Stays null when there is no input map.
    List postParams = null;
    HashMap keyValueMap = (HashMap) getInput();
    if (keyValueMap != null) {
      ZHUserInfo userInfo = (ZHUserInfo) keyValueMap.get("user");
      String pwd = (String) keyValueMap.get("pwd");
      String mid = null;
      if (ZHLoginSDK.getInstance().isCloudDevice()) {
        mid = MessageBridge.getInstance().getMid();
      }

      AppInfo appInfo = (AppInfo) keyValueMap.get("appInfo");
      DeviceInfo deviceInfo = (DeviceInfo) keyValueMap.get("devInfo");
      String channelID = (String) keyValueMap.get("channelID");
      String netType = (String) keyValueMap.get("netType");
      String timeMillis = (String) keyValueMap.get("timeMillis");
      String token = ZHLoginSDK.getInstance().getUserRecordStore().getToken();

      List params = new ArrayList();
      // A non-empty localUserName is sent under "e2" in preference to the user name.
      if (userInfo.localUserName != null && !"".equals(userInfo.localUserName)) {
        PayUtils.addEncodedParam(params, "e2", userInfo.localUserName);
      } else {
        PayUtils.addEncodedParam(params, "e2", userInfo.getUserName());
      }

      PayUtils.addEncodedParam(params, "3h", pwd);
      PayUtils.addParam(params, "css", appInfo.appId);
      PayUtils.addParam(params, "js", PayUtils.encodeOrderParams(deviceInfo));
      PayUtils.addParam(params, "div", PayUtils.encodeDeviceInfo(deviceInfo));
      PayUtils.addParam(params, "md5", "1.1.9.7");
      PayUtils.addParam(params, "xmd", appInfo.versionName);
      PayUtils.addParam(params, "vs", appInfo.packageName);
      PayUtils.addParam(params, "ssp", deviceInfo.simSerial);
      PayUtils.addEncodedParam(params, "cl", channelID);
      // The token is read from the record store when the request is built, not when login was
      // called.
      PayUtils.addEncodedParam(params, "tt", token);
      PayUtils.addParam(params, "te", netType);
      PayUtils.addParam(params, "tsp", timeMillis);
      // Only the pairs in params are signed with key "skm"; the pairs built below are
      // value-encrypted separately and appended.
      SignedParams signedParams = ZHEngyptor.encryptParams(params, "skm");
      postParams = signedParams.toPairs();
      List tmpParams = new ArrayList();
      if (ZHLoginSDK.getInstance().isCloudDevice()) {
        // yun is "1" for a cloud device and "0" otherwise; yun_source is added only when mid is
        // not null.
        PayUtils.addParam(tmpParams, "yun", "1");

        if (mid != null) {
          PayUtils.addParam(tmpParams, "yun_source", mid);
        }
      } else {
        if (PayUtils.isSdkPackage(context)) {
          PayUtils.addParam(tmpParams, "yun", "0");

          if (mid != null) {
            PayUtils.addParam(tmpParams, "yun_source", mid);
          }
        } else {
          PayUtils.addParam(tmpParams, "yun", "0");
        }
      }
      PayUtils.addEncodedParam(tmpParams, "oc", ZHLoginSDK.getInstance().getInitChannelId());
      PayUtils.addParam(tmpParams, "request_source", appInfo.getRequestSource());
      // Read from the system property at build time and sent as whatever the reader returns.
      String did = SystemPropertyReader.get("ro.droid4x.did");
      PayUtils.addParam(tmpParams, "did", did);

      List encryptedParams = ZHEngyptor.encryptValues(tmpParams);
      postParams.addAll(encryptedParams);
      // The action pair is added last as plain text and selects the login action on the server.
      postParams.add(new BasicNameValuePair("a", "loginin"));

    }

    return postParams;
  }

}
