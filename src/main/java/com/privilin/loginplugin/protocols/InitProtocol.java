/*
 * Builds the SDK initialization request and turns its reply into a settings map. Both
 * getPostParams and parseResponse expect the input to be a HashMap with a Boolean under
 * "isTestMode". getPostParams signs the app, device and channel fields with
 * ZHEngyptor.encryptParams, appends the separately encrypted device-origin fields, and adds the
 * action pair a=init_sdk. parseResponse wraps the raw reply in ServerResponse and, on code 1000,
 * copies the settings into a map in taskResult.data. On that path it also writes shared state: the
 * coin-support flag on the ZHUserInfo singleton, and the pay types through
 * PayType.initPayOrRechargeType.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.api.ApiUrls;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.bean.ImageAndTextMessage;
import com.privilin.loginplugin.bean.ZHMessageInfo;
import com.privilin.loginplugin.transition.DeviceInfo;
import com.privilin.loginplugin.encrypt.util.SignedParams;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.manager.MessageBridge;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.utils.PayType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class InitProtocol extends BaseProtocol {
  /**
   * Posts to ApiUrls.acUrl, the same address the login and logout requests use; the server action
   * comes from the "a" pair added at the end of getPostParams.
   */
  public InitProtocol(Context context) {
    super(ApiUrls.acUrl, context);
  }

  @Override
  protected final TaskResult parseResponse(Object input, String result) throws JSONException {
    TaskResult taskResult = new TaskResult();
    // 解析
    HashMap map = (HashMap) input;
    List payType_s = new ArrayList();
    // Unboxing needs a Boolean under "isTestMode"; if the key is missing, a NullPointerException
    // is thrown before the reply is read, whatever the result code.
    boolean istestMode = (Boolean) map.get("isTestMode");
    List messageInfos = new ArrayList();
    // From here on, only resultCode, error and the result JSON object of the parsed reply are
    // used.
    ServerResponse serverResponse = new ServerResponse(result);
    // 1000 fills taskResult.data with the settings; any other code hands the input back as data,
    // as a failed request does. 1002 shows the local Messages.msgServerException instead of the
    // server's error text; 1001 and all other codes pass serverResponse.error through.
    if (serverResponse.resultCode == 1000) {
      JSONObject jsonObject = serverResponse.result;
      // 强制更新
      boolean isForceUpdate = jsonObject.has("forced_up") && jsonObject.getString("forced_up").equals("1");
      boolean isDataExsit = false;
      String app_webview_url = null;
      String version = "";
      String clientData = null;
      if (jsonObject.has("info")) {
        String str = jsonObject.getString("info");
        // A JSON null reads as the text "null" through getString. So a null or empty "info" leaves
        // isDataExsit false, version "" and both app_webview_url and clientData null.
        if (!str.equals("null") && !"".equals(str)) {
          JSONObject infoDetail = (JSONObject) jsonObject.get("info");
          // The presence of "version" alone decides isDataExsit. Both branches read
          // app_webview_url with getString, so an info object without it throws JSONException out
          // of parseResponse.
          if (infoDetail.has("version")) {
            isDataExsit = true;
            // 得到WebView 动态显示数据
            app_webview_url = infoDetail.getString("app_webview_url");
            // 得到版本数据
            version = infoDetail.getString("version");
            // 得到客户端数据
            clientData = infoDetail.toString();
          } else {
            // 得到WebView 动态显示数据
            app_webview_url = infoDetail.getString("app_webview_url");
          }
        }
      }

      String phone = null;
      if (jsonObject.has("phone")) {
        // 得到电话
        phone = jsonObject.getString("phone");
      }

      // 得到支付客服
      String phoneKey = null;
      if (jsonObject.has("pay_custom_service")) {
        phoneKey = jsonObject.getString("pay_custom_service");
      }

      // 得到客服电话
      String regPhone = null;
      if (jsonObject.has("sphone")) {
        regPhone = jsonObject.getString("sphone");
      }

      boolean isShowTouristLogin = false;
      if (jsonObject.has("show_g_btn")) {
        // Only the integer 1 turns the button on; 0, any other number or an absent key leaves it
        // false, and a non-numeric value makes getInt throw.
        isShowTouristLogin = jsonObject.getInt("show_g_btn") == 1 ? true : false;// 得到是否需要游客登录
      }

      boolean isShowWXLogin = false;
      if (jsonObject.has("show_wx_btn")) {
        isShowWXLogin = jsonObject.getInt("show_wx_btn") == 1 ? true : false;// 得到是否需要微信登录
      }
      // 得到能否用海马币
      if (jsonObject.has("is_support_haimabi")) {
        if (jsonObject.getInt("is_support_haimabi") == 1) {
          ZHUserInfo.getInstance().isSupportPrivilinCoin = true;
        } else {
          ZHUserInfo.getInstance().isSupportPrivilinCoin = false;
        }
      }

      // 得到payType
      if (jsonObject.has("pay_types")) {
        // Each entry becomes a map with String values only; keys missing from an entry are left
        // out of its map rather than stored as null.
        JSONArray jsonArray = jsonObject.getJSONArray("pay_types");
        for (int i = 0; i < jsonArray.length(); i++) {
          Map map_payType = new HashMap();
          if (jsonArray.getJSONObject(i).has("id")) {
            map_payType.put("id", jsonArray.getJSONObject(i).getString("id"));
          }
          if (jsonArray.getJSONObject(i).has("name")) {
            map_payType.put("name", jsonArray.getJSONObject(i).getString("name"));
          }
          if (jsonArray.getJSONObject(i).has("desc")) {
            map_payType.put("desc", jsonArray.getJSONObject(i).getString("desc"));
          }
          if (jsonArray.getJSONObject(i).has("limit")) {
            // limit is read as an int and stored as text, e.g. 500 becomes "500".
            map_payType.put("limit",
                ("" + jsonArray.getJSONObject(i).getInt("limit")));
          }
          if (jsonArray.getJSONObject(i).has("display")) {
            map_payType.put("display", jsonArray.getJSONObject(i).getString("display"));
          }
          payType_s.add(map_payType);
        }
        // Called only when "pay_types" is present; an empty array passes an empty list.
        PayType.initPayOrRechargeType(payType_s, context);
      }

      // 得到活动弹窗消息
      String content = null;
      String title = null;
      String url = null;
      if (jsonObject.has("activity")) {
        // An "activity" object must carry all three of content, title and url, or getString throws
        // JSONException.
        JSONObject activity = jsonObject.getJSONObject("activity");
        content = activity.getString("content");
        title = activity.getString("title");
        url = activity.getString("url");
      }
      if (jsonObject.has("message_infos")) {
        JSONArray jsonArray = jsonObject.getJSONArray("message_infos");
        // Each element becomes one ZHMessageInfo, with fields set only when present. display_type
        // is read with getInt here, while the login reply reads it as a string and parses it.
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
              imageAndTextMessage.setDisplayType(imageAndTextMessageJson.getInt("display_type"));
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

      // Keys of this map are what callers read from taskResult.data; version defaults to "" while
      // clientData, phone and the activity fields default to null.
      taskResult.success = true;
      Map values = new HashMap();
      values.put("isForceUpdate", Boolean.valueOf(isForceUpdate));
      values.put("isTestMode", istestMode);
      values.put("isDataExsit", isDataExsit);
      values.put("app_webview_url", app_webview_url);
      values.put("version", version);
      values.put("clientData", clientData);
      values.put("phone", phone);
      values.put("pay_custom_service", phoneKey);
      values.put("regPhone", regPhone);
      values.put("title", title);
      values.put("url", url);
      values.put("content", content);
      values.put("isShowTouristLogin", isShowTouristLogin);
      values.put("isShowWXLogin", isShowWXLogin);
      values.put("isSupportPrivilinCoin", ZHUserInfo.getInstance().isSupportPrivilinCoin);
      // Always 0 here; the unread count is only filled in from the login reply.
      values.put("messageTotalNum", 0);
      values.put("messageInfos", messageInfos);
      taskResult.data = values;

    } else if (serverResponse.resultCode == 1001) {
      taskResult.success = false;
      taskResult.code = serverResponse.resultCode;
      taskResult.message = serverResponse.error;
    } else if (serverResponse.resultCode == 1002) {
      taskResult.success = false;
      taskResult.code = serverResponse.resultCode;
      taskResult.message = Messages.msgServerException;
    } else {
      taskResult.success = false;
      taskResult.code = serverResponse.resultCode;
      taskResult.message = serverResponse.error;
    }
    if (!taskResult.success) {
      // On failure the caller gets its own request map back, so it can read isTestMode again.
      taskResult.data = input;
    }
    return taskResult;
  }

  @Override
  protected final String getTag() {
    return "应用程序初始化";
  }

  @Override
  protected final List getPostParams() {
    // Stays null when there is no input, so no parameters are built.
    List postParams = null;
    HashMap keyValues = (HashMap) getInput();
    if (keyValues != null) {
      AppInfo appInfo = ZHLoginSDK.getInstance().getAppInfo();
      String mid = null;
      // mid is fetched only when the SDK reports a cloud device; otherwise it stays null and no
      // yun_source is added below.
      if (ZHLoginSDK.getInstance().isCloudDevice()) {
        mid = MessageBridge.getInstance().getMid();
      }
      DeviceInfo devInfo = ZHLoginSDK.getInstance().getDeviceInfo();
      final String channelID = ZHLoginSDK.getInstance().getChannel();
      // Sent as the text "true" or "false" under "st".
      final boolean isTestMode = (Boolean) keyValues.get("isTestMode");
      List params = new ArrayList();
      PayUtils.addParam(params, "xx", appInfo.packageName);
      PayUtils.addParam(params, "st", "" + isTestMode);
      PayUtils.addEncodedParam(params, "ed", channelID);
      PayUtils.addParam(params, "gh", PayUtils.encodeOrderParams(devInfo));
      PayUtils.addParam(params, "dr", PayUtils.encodeDeviceInfo(devInfo));
      PayUtils.addParam(params, "vr", appInfo.versionName);
      // "sq" and "op" are sent with empty values.
      PayUtils.addParam(params, "sq", "");
      PayUtils.addParam(params, "tt", "1.1.9.7");
      PayUtils.addParam(params, "op", "");
      PayUtils.addParam(params, "lk", appInfo.appId);
      // Only the ten pairs in params go into encryptParams with key "dkl"; the returned pairs
      // become the start of the post body.
      SignedParams signedParams = ZHEngyptor.encryptParams(params, "dkl");
      postParams = signedParams.toPairs();
      // These pairs are not passed to encryptParams, so they are not part of that signing input.
      // They are value-encrypted on their own by encryptValues and appended after the signed
      // pairs.
      List tmpParams = new ArrayList();
      if (ZHLoginSDK.getInstance().isCloudDevice()) {
        // yun is "1" for a cloud device and "0" in both other cases; yun_source is added only when
        // mid is not null.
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
      PayUtils.addParam(tmpParams, "request_source", ZHLoginSDK.getInstance().getAppInfo().getRequestSource());

      List encryptedParams = ZHEngyptor.encryptValues(tmpParams);
      postParams.addAll(encryptedParams);
      // The action pair goes last and is added as plain text, outside both encryption steps.
      postParams.add(new BasicNameValuePair("a", "init_sdk"));

    }

    return postParams;
  }

}
