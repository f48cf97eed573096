/*
 * Asks the server, through action "check_token", about the stored session token for a given user
 * and app. The input map must hold a ZHUserInfo under "user" and an AppInfo under "appInfo".
 * getPostParams signs the user id, app id and token under "cp", then appends encrypted "oc" and
 * "request_source" pairs and the plain action. parseResponse turns resultCode into a TaskResult:
 * on success it returns the server's "status" string as data, and on 1003 it broadcasts a logout.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.api.ApiUrls;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.encrypt.util.SignedParams;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public final class CheckTokenProtocol
  extends BaseProtocol
{
  public CheckTokenProtocol(Context paramContext)
  {
    super(ApiUrls.acUrl, paramContext);
  }
  
  @Override
  final protected TaskResult parseResponse(Object paramObject, String paramString)
    throws JSONException
  {
    TaskResult localTaskResult = new TaskResult();
    ServerResponse localServerResponse = new ServerResponse(paramString);
    if (localServerResponse.resultCode == 1000)
    {
      localTaskResult.success = true;
      // When result is absent or lacks "status", success stays true but data is never assigned, so
      // callers must handle a missing status.
      if ((localServerResponse.result != null) && (localServerResponse.result.has("status"))) {
        localTaskResult.data = localServerResponse.result.getString("status");
      }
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
    // 1003 sends the package-name plus ".logout" broadcast before returning, so an expired-session
    // answer also reaches logout receivers in the app.
    if (localServerResponse.resultCode == 1003)
    {
      localTaskResult.success = false;
      localTaskResult.code = localServerResponse.resultCode;
      localTaskResult.message = Messages.msgSessionExpired;
      Intent localIntent = new Intent();
      localIntent.setAction(this.context.getPackageName() + ".logout");
      this.context.sendBroadcast(localIntent);
      return localTaskResult;
    }
    localTaskResult.success = false;
    localTaskResult.code = localServerResponse.resultCode;
    localTaskResult.message = localServerResponse.error;
    return localTaskResult;
  }
  
  @Override
  final protected List getPostParams()
  {
    HashMap localHashMap = (HashMap)getInput();
    // A null input map returns null instead of building a request.
    if (localHashMap == null) {
      return null;
    }
    ZHUserInfo localZHUserInfo = (ZHUserInfo)localHashMap.get("user");
    AppInfo localAppInfo = (AppInfo)localHashMap.get("appInfo");
    // The token comes from the SDK's user record store, not from the input map, so it is whatever
    // token was last stored there.
    String token = ZHLoginSDK.getInstance().getUserRecordStore().getToken();
    ArrayList localArrayList = new ArrayList();
    PayUtils.addEncodedParam(localArrayList, "dc", localZHUserInfo.getUserId());
    PayUtils.addParam(localArrayList, "st", localAppInfo.appId);
    PayUtils.addParam(localArrayList, "ad", token);
    // User id, app id and token are signed together under "cp". The channel values below are
    // encrypted separately and appended to the same pair list.
    SignedParams localSignedParams = ZHEngyptor.encryptParams(localArrayList, "cp");
    ArrayList localArrayList1 = new ArrayList();
    PayUtils.addEncodedParam(localArrayList1, "oc", ZHLoginSDK.getInstance().getInitChannelId());
    PayUtils.addParam(localArrayList1, "request_source", ZHLoginSDK.getInstance().getAppInfo().getRequestSource());
    List localList = localSignedParams.toPairs();
    localList.addAll(ZHEngyptor.encryptValues(localArrayList1));
    localList.add(new BasicNameValuePair("a", "check_token"));
    return localList;
  }
  
  @Override
  final protected String getTag()
  {
    return "检查token是否合法";
  }
}
