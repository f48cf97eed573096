/*
 * Sends the "check_yun_token" request and applies its result to the SDK's stored session.
 * submitUserInfo snapshots the user, app and device info, channel, network type and current time
 * into a map and passes it to execute. getPostParams later reads that map back, signs the account
 * and device fields under "skm", and appends encrypted cloud-device flags, channel and a
 * system-property id. On a 1000 response parseResponse copies "login_name" into the SDK user info
 * and "token" into the user record store, then returns the ZHUserInfo singleton as data. Unlike
 * CheckTokenProtocol, 1003 here only reports the expired session and sends no logout broadcast.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;

import com.privilin.lib.Utils.Logger2;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.api.ApiUrls;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.encrypt.util.SystemPropertyReader;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.manager.MessageBridge;
import com.privilin.loginplugin.transition.DeviceInfo;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public final class CheckYunTokenProtocol
  extends BaseProtocol
{
  public CheckYunTokenProtocol(Context paramContext)
  {
    super(ApiUrls.acUrl, paramContext);
  }
  
  @Override
  final protected TaskResult parseResponse(Object paramObject, String paramString)
    throws JSONException
  {
    TaskResult localTaskResult = new TaskResult();
    localTaskResult.success = true;
    ZHUserInfo localZHUserInfo = ZHUserInfo.getInstance();
    ServerResponse localServerResponse = new ServerResponse(paramString);
    if (localServerResponse.resultCode == 1000)
    {
      localTaskResult.success = true;
      if (localServerResponse.result != null)
      {
        // Each field is applied only if present, so a 1000 response missing "login_name" or
        // "token" leaves the previous value in place.
        if (localServerResponse.result.has("login_name")) {
          ZHLoginSDK.getInstance();
          ZHLoginSDK.getUserInfo().localUserName = localServerResponse.result.getString("login_name");
        }
        if (localServerResponse.result.has("token")) {
          // The new token replaces the stored one, which later requests read back through
          // getUserRecordStore().getToken().
          ZHLoginSDK.getInstance().getUserRecordStore().setToken(localServerResponse.result.getString("token"));
        }
      }
      // Data is the ZHUserInfo singleton obtained before parsing, not an object built from the
      // response fields.
      localTaskResult.data = localZHUserInfo;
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
    // Session expiry only sets the failure code and message here; no logout Intent is broadcast.
    if (localServerResponse.resultCode == 1003)
    {
      localTaskResult.success = false;
      localTaskResult.code = localServerResponse.resultCode;
      localTaskResult.message = Messages.msgSessionExpired;
      return localTaskResult;
    }
    localTaskResult.success = false;
    localTaskResult.code = localServerResponse.resultCode;
    localTaskResult.message = localServerResponse.error;
    return localTaskResult;
  }
  
  /**
   * Snapshots the request inputs at call time and hands the map to execute. The time is stored as
   * a decimal string of epoch milliseconds. getPostParams reads these same keys, so a key renamed
   * here must also be renamed there.
   */
  public final void submitUserInfo(ZHUserInfo paramZHUserInfo)
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put("user", paramZHUserInfo);
    localHashMap.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
    localHashMap.put("devInfo", ZHLoginSDK.getInstance().getDeviceInfo());
    localHashMap.put("channelID", ZHLoginSDK.getInstance().getChannel());
    localHashMap.put("netType", PayUtils.getNetworkType(this.context));
    localHashMap.put("timeMillis", "" + System.currentTimeMillis());
    execute(localHashMap);
  }
  
  @Override
  final protected List getPostParams()
  {
    List localList = null;
    HashMap localHashMap = (HashMap)getInput();
    if (localHashMap != null)
    {
      ZHUserInfo localZHUserInfo = (ZHUserInfo)localHashMap.get("user");
      String mid;
      // mid is fetched only on a cloud device and stays null elsewhere, which keeps "yun_source"
      // out of the non-cloud branches below.
      if (ZHLoginSDK.getInstance().isCloudDevice()) {
        mid = MessageBridge.getInstance().getMid();
      } else {
        mid = null;
      }
      AppInfo localAppInfo = (AppInfo)localHashMap.get("appInfo");
      DeviceInfo localDeviceInfo = (DeviceInfo)localHashMap.get("devInfo");
      String str = (String)localHashMap.get("channelID");
      String netType = (String)localHashMap.get("netType");
      String timeMillis = (String)localHashMap.get("timeMillis");
      String str1 = ZHLoginSDK.getInstance().getUserRecordStore().getToken();
      ArrayList localArrayList = new ArrayList();
      // A non-empty localUserName takes precedence over getUserName() as the "e2" value; null and
      // the empty string both fall back to getUserName().
      if ((localZHUserInfo.localUserName != null) && (!"".equals(localZHUserInfo.localUserName)))
      {
        PayUtils.addEncodedParam(localArrayList, "e2", localZHUserInfo.localUserName);
        Logger2.debug("user localUserName:" + localZHUserInfo.localUserName);
      }
      else
      {
        PayUtils.addEncodedParam(localArrayList, "e2", localZHUserInfo.getUserName());
        Logger2.debug("user.getUserName():" + localZHUserInfo.getUserName());
      }
      PayUtils.addParam(localArrayList, "css", localAppInfo.appId);
      PayUtils.addParam(localArrayList, "js", PayUtils.encodeOrderParams(localDeviceInfo));
      PayUtils.addParam(localArrayList, "div", PayUtils.encodeDeviceInfo(localDeviceInfo));
      PayUtils.addParam(localArrayList, "md5", "1.1.9.7");
      PayUtils.addParam(localArrayList, "xmd", localAppInfo.versionName);
      PayUtils.addParam(localArrayList, "vs", localAppInfo.packageName);
      PayUtils.addParam(localArrayList, "ssp", localDeviceInfo.simSerial);
      PayUtils.addEncodedParam(localArrayList, "cl", str);
      PayUtils.addEncodedParam(localArrayList, "tt", str1);
      PayUtils.addParam(localArrayList, "te", netType);
      PayUtils.addParam(localArrayList, "tsp", timeMillis);
      // The account, app and device fields are signed as one group under "skm" and become the
      // start of the returned list; every later pair is appended after them.
      localList = ZHEngyptor.encryptParams(localArrayList, "skm").toPairs();
      ArrayList localArrayList1 = new ArrayList();
      // The "yun" flag is "1" only on a cloud device and "0" otherwise. "yun_source" is added only
      // when a mid was obtained.
      if (ZHLoginSDK.getInstance().isCloudDevice())
      {
        PayUtils.addParam(localArrayList1, "yun", "1");
        if (mid != null) {
          PayUtils.addParam(localArrayList1, "yun_source", mid);
        }
      }
      else if (PayUtils.isSdkPackage(this.context))
      {
        PayUtils.addParam(localArrayList1, "yun", "0");
        if (mid != null) {
          PayUtils.addParam(localArrayList1, "yun_source", mid);
        }
      }
      else
      {
        PayUtils.addParam(localArrayList1, "yun", "0");
      }
      PayUtils.addEncodedParam(localArrayList1, "oc", ZHLoginSDK.getInstance().getInitChannelId());
      PayUtils.addParam(localArrayList1, "request_source", localAppInfo.getRequestSource());
      // "did" carries the "ro.droid4x.did" system property, read through SystemPropertyReader and
      // encrypted along with the other trailing values.
      PayUtils.addParam(localArrayList1, "did", SystemPropertyReader.get("ro.droid4x.did"));
      localList.addAll(ZHEngyptor.encryptValues(localArrayList1));
      localList.add(new BasicNameValuePair("a", "check_yun_token"));
    }
    return localList;
  }
  
  @Override
  final protected String getTag()
  {
    return "验证云token";
  }
}
