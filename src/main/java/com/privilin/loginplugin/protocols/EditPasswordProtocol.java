/*
 * Submits a password change with action "editpwd". The caller's input map supplies the user name,
 * old and new password, token and app id. getPostParams signs these together with device encodings
 * and a fixed literal under "skm", then appends the encrypted channel and request source.
 * parseResponse sets success and, on failure, code and message, broadcasting a logout on 1003. It
 * returns the given paramObject as data in every case.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.api.ApiUrls;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.encrypt.util.SignedParams;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.transition.DeviceInfo;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public final class EditPasswordProtocol
  extends BaseProtocol
{
  public EditPasswordProtocol(Context paramContext)
  {
    super(ApiUrls.acUrl, paramContext);
  }
  
  @Override
  final protected TaskResult parseResponse(Object paramObject, String paramString)
    throws JSONException
  {
    // All branches reach one shared return, so data is set to paramObject whether the change
    // succeeded or not.
    TaskResult localTaskResult = new TaskResult();
    ServerResponse localServerResponse = new ServerResponse(paramString);
    if (localServerResponse.resultCode == 1000)
    {
      // 1000 sets only success; code and message are not assigned.
      localTaskResult.success = true;
    }
    else if (localServerResponse.resultCode == 1001)
    {
      localTaskResult.success = false;
      localTaskResult.code = localServerResponse.resultCode;
      localTaskResult.message = localServerResponse.error;
    }
    else if (localServerResponse.resultCode == 1002)
    {
      localTaskResult.success = false;
      localTaskResult.code = localServerResponse.resultCode;
      localTaskResult.message = Messages.msgServerException;
    }
    else if (localServerResponse.resultCode == 1003)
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
    // paramObject is passed back unchanged, so the caller receives whatever object was handed in
    // with the response.
    localTaskResult.data = paramObject;
    return localTaskResult;
  }
  
  @Override
  final protected List getPostParams()
  {
    HashMap localHashMap = (HashMap)getInput();
    String userName = (String)localHashMap.get("userName");
    String oldPwd = (String)localHashMap.get("oldPwd");
    String str = (String)localHashMap.get("newPwd");
    // The token here comes from the input map rather than the user record store, so the caller
    // decides which token is sent with the change.
    String token = (String)localHashMap.get("token");
    String appId = (String)localHashMap.get("appId");
    DeviceInfo localDeviceInfo = ZHLoginSDK.getInstance().getDeviceInfo();
    ArrayList localArrayList = new ArrayList();
    // User name and both passwords go through addEncodedParam, while token, app id and device
    // fields use addParam; all of them are then signed together under "skm".
    PayUtils.addEncodedParam(localArrayList, "x2", userName);
    PayUtils.addEncodedParam(localArrayList, "uh", oldPwd);
    PayUtils.addEncodedParam(localArrayList, "we", str);
    PayUtils.addParam(localArrayList, "tk", token);
    PayUtils.addParam(localArrayList, "css", appId);
    PayUtils.addParam(localArrayList, "pp", PayUtils.encodeOrderParams(localDeviceInfo));
    PayUtils.addParam(localArrayList, "xd", PayUtils.encodeDeviceInfo(localDeviceInfo));
    PayUtils.addParam(localArrayList, "rr", "1.1.9.7");
    SignedParams localSignedParams = ZHEngyptor.encryptParams(localArrayList, "skm");
    ArrayList localArrayList1 = new ArrayList();
    PayUtils.addEncodedParam(localArrayList1, "oc", ZHLoginSDK.getInstance().getInitChannelId());
    PayUtils.addParam(localArrayList1, "request_source", ZHLoginSDK.getInstance().getAppInfo().getRequestSource());
    List localList = localSignedParams.toPairs();
    localList.addAll(ZHEngyptor.encryptValues(localArrayList1));
    localList.add(new BasicNameValuePair("a", "editpwd"));
    return localList;
  }
  
  @Override
  final protected String getTag()
  {
    return "修改密码";
  }
}
