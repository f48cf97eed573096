/*
 * Requests the "props_num" count from the server through action "dot_remind" and returns it.
 * requestRemind puts the current AppInfo in a map and calls execute. getPostParams signs the app
 * id, the device encoding and, when the user's secure level is non-zero, the user id under "evd".
 * It then appends the encrypted token, channel and request source. parseResponse returns an
 * Integer count on 1000 and broadcasts a logout on 1003.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.api.ApiUrls;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public final class DotRemindProtocol
  extends BaseProtocol
{
  public DotRemindProtocol(Context paramContext)
  {
    super(ApiUrls.acUrl, paramContext);
  }
  
  @Override
  final protected TaskResult parseResponse(Object paramObject, String paramString)
    throws JSONException
  {
    // i starts at 0, so a 1000 response without "props_num" still yields a count of 0.
    int i = 0;
    TaskResult localTaskResult = new TaskResult();
    ServerResponse localServerResponse = new ServerResponse(paramString);
    if (localServerResponse.resultCode == 1000)
    {
      localTaskResult.success = true;
      if (localServerResponse.result.has("props_num")) {
        i = localServerResponse.result.getInt("props_num");
      }
      // The count is boxed as an Integer, so callers read data as a number rather than a string.
      localTaskResult.data = Integer.valueOf(i);
      return localTaskResult;
    }
    if (localServerResponse.resultCode == 1001)
    {
      localTaskResult.success = false;
      localTaskResult.code = localServerResponse.resultCode;
      localTaskResult.message = localServerResponse.error;
      return localTaskResult;
    }
    if (localServerResponse.resultCode == 1002)
    {
      localTaskResult.success = false;
      localTaskResult.code = localServerResponse.resultCode;
      localTaskResult.message = Messages.msgServerException;
      return localTaskResult;
    }
    // 1003 falls through to the shared return after the broadcast. Codes outside 1000–1003 fail
    // with the returned code and the server's error message.
    if (localServerResponse.resultCode == 1003)
    {
      localTaskResult.success = false;
      localTaskResult.code = localServerResponse.resultCode;
      localTaskResult.message = Messages.msgSessionExpired;
      Intent localIntent = new Intent();
      localIntent.setAction(this.context.getPackageName() + ".logout");
      this.context.sendBroadcast(localIntent);
    }
    else
    {
      localTaskResult.success = false;
      localTaskResult.code = localServerResponse.resultCode;
      localTaskResult.message = localServerResponse.error;
    }
    return localTaskResult;
  }
  
  /**
   * Only AppInfo travels through the input map. User info, device info and token are read from the
   * SDK at request time in getPostParams.
   */
  public final void requestRemind()
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
    execute(localHashMap);
  }
  
  @Override
  final protected List getPostParams()
  {
    AppInfo localAppInfo = (AppInfo)((HashMap)getInput()).get("appInfo");
    ArrayList localArrayList = new ArrayList();
    PayUtils.addParam(localArrayList, "hba", localAppInfo.appId);
    PayUtils.addParam(localArrayList, "ixq", PayUtils.encodeOrderParams(ZHLoginSDK.getInstance().getDeviceInfo()));
    ZHLoginSDK.getInstance();
    // The user id is added only when getSecureLevel() is non-zero; at level 0 the request goes
    // without "un".
    if (ZHLoginSDK.getUserInfo().getSecureLevel() != 0) {
      ZHLoginSDK.getInstance();
      PayUtils.addEncodedParam(localArrayList, "un", ZHLoginSDK.getUserInfo().getUserId());
    }
    List localList = ZHEngyptor.encryptParams(localArrayList, "evd").toPairs();
    String str = ZHLoginSDK.getInstance().getUserRecordStore().getToken();
    ArrayList localArrayList1 = new ArrayList();
    // The token pair is omitted when no token is stored, while "oc" and "request_source" are
    // always sent.
    if (str != null) {
      PayUtils.addParam(localArrayList1, "token", str);
    }
    PayUtils.addEncodedParam(localArrayList1, "oc", ZHLoginSDK.getInstance().getInitChannelId());
    PayUtils.addParam(localArrayList1, "request_source", ZHLoginSDK.getInstance().getAppInfo().getRequestSource());
    localList.addAll(ZHEngyptor.encryptValues(localArrayList1));
    localList.add(new BasicNameValuePair("a", "dot_remind"));
    return localList;
  }
  
  @Override
  final protected String getTag()
  {
    return "小红点";
  }
}
