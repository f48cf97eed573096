package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.api.ApiUrls;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.encrypt.util.SignedParams;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public final class AlipaySignProtocol
  extends BaseProtocol
{
  public AlipaySignProtocol(Context paramContext)
  {
    super(ApiUrls.acUrl, paramContext);
  }
  
  /**
   * Builds a new TaskResult for each response. Every branch sets success, and the failure branches
   * also set code and message. paramObject is not read here.
   */
  @Override
  final protected TaskResult parseResponse(Object paramObject, String paramString)
    throws JSONException
  {
    TaskResult localTaskResult = new TaskResult();
    ServerResponse localServerResponse = new ServerResponse(paramString);
    if (localServerResponse.resultCode == 1000)
    {
      localTaskResult.success = true;
      // A 1000 response without a result object still succeeds, with data holding the URI prefix
      // alone and an empty url parameter.
      if (localServerResponse.result != null) {
        localTaskResult.data = ("alipays://platformapi/startapp?appId=20000067&url=" + localServerResponse.result.getString("url"));
      } else {
        localTaskResult.data = "alipays://platformapi/startapp?appId=20000067&url=";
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
    // 1003 is treated as an expired session. Besides the failure result, an Intent whose action is
    // the app package name plus ".logout" is broadcast through the stored context, so receivers
    // registered for that action are notified.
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
    // Any other code, including unexpected ones, fails with the server's code and error text, the
    // same as 1001.
    localTaskResult.success = false;
    localTaskResult.code = localServerResponse.resultCode;
    localTaskResult.message = localServerResponse.error;
    return localTaskResult;
  }
  
  @Override
  final protected List getPostParams()
  {
    // getInput is cast to the HashMap passed to execute. "userId" and "appId" are read as Strings
    // and are null if the keys are absent.
    HashMap localHashMap = (HashMap)getInput();
    String userId = (String)localHashMap.get("userId");
    String token = ZHLoginSDK.getInstance().getUserRecordStore().getToken();
    String appId = (String)localHashMap.get("appId");
    ArrayList localArrayList = new ArrayList();
    PayUtils.addParam(localArrayList, "cfg", appId);
    PayUtils.addEncodedParam(localArrayList, "nea", ZHLoginSDK.getInstance().getChannel());
    PayUtils.addParam(localArrayList, "ixq", PayUtils.encodeOrderParams(ZHLoginSDK.getInstance().getDeviceInfo()));
    PayUtils.addParam(localArrayList, "dr", PayUtils.encodeDeviceInfo(ZHLoginSDK.getInstance().getDeviceInfo()));
    PayUtils.addParam(localArrayList, "sq", "1.1.9.7");
    PayUtils.addParam(localArrayList, "un", userId);
    PayUtils.addParam(localArrayList, "token", token);
    // Only this first list is signed as a group under "uks". The second list below goes through
    // encryptValues, and its pairs are appended to the list returned by toPairs.
    SignedParams localSignedParams = ZHEngyptor.encryptParams(localArrayList, "uks");
    ArrayList localArrayList1 = new ArrayList();
    PayUtils.addParam(localArrayList1, "request_source", ZHLoginSDK.getInstance().getAppInfo().getRequestSource());
    List localList = localSignedParams.toPairs();
    PayUtils.addEncodedParam(localArrayList1, "oc", ZHLoginSDK.getInstance().getInitChannelId());
    localList.addAll(ZHEngyptor.encryptValues(localArrayList1));
    // The action pair "a" is added last and without encryption, after all encrypted pairs.
    localList.add(new BasicNameValuePair("a", "alipay_sign"));
    return localList;
  }
  
  @Override
  final protected String getTag()
  {
    return "签约";
  }
}
