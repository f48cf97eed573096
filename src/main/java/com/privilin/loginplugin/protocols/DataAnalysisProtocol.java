/*
 * Reports an analytics event under action "data_analysis" and ignores the reply. trackEvent
 * collects the current user, app and device info, channel, network type and time, plus the
 * caller's scene, action and extra message, into a map and calls execute. getPostParams turns that
 * map into encrypted pairs. It adds a pad flag derived from the physical screen size and an
 * orientation flag from ZHLoginSDK.screenOrientation. Unlike the other requests, the first group
 * goes through encryptValues rather than a signed encryptParams call.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.api.ApiUrls;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.encrypt.util.SystemPropertyReader;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.manager.MessageBridge;
import com.privilin.loginplugin.transition.DeviceInfo;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public final class DataAnalysisProtocol
  extends BaseProtocol
{
  public DataAnalysisProtocol(Context paramContext)
  {
    super(ApiUrls.acUrl, paramContext);
  }
  
  /**
   * Every response, including failures, yields a fresh TaskResult with its default fields; the
   * body is never parsed.
   */
  @Override
  final protected TaskResult parseResponse(Object paramObject, String paramString)
  {
    return new TaskResult();
  }
  
  /**
   * paramContext is used only for the network type. getPostParams later uses the stored context
   * for the display and package checks.
   */
  public final void trackEvent(String paramString1, String paramString2, String paramString3, Context paramContext)
  {
    HashMap localHashMap = new HashMap();
    ZHLoginSDK.getInstance();
    localHashMap.put("user", ZHLoginSDK.getUserInfo());
    localHashMap.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
    localHashMap.put("devInfo", ZHLoginSDK.getInstance().getDeviceInfo());
    localHashMap.put("channelID", ZHLoginSDK.getInstance().getChannel());
    localHashMap.put("netType", PayUtils.getNetworkType(paramContext));
    localHashMap.put("timeMillis", "" + System.currentTimeMillis());
    localHashMap.put("scene", paramString1);
    localHashMap.put("action", paramString2);
    localHashMap.put("extraMessage", paramString3);
    execute(localHashMap);
  }
  
  @Override
  final protected List getPostParams()
  {
    HashMap localHashMap = (HashMap)getInput();
    if (localHashMap == null) {
      return null;
    }
    ZHUserInfo localZHUserInfo = (ZHUserInfo)localHashMap.get("user");
    AppInfo localAppInfo = (AppInfo)localHashMap.get("appInfo");
    DeviceInfo localDeviceInfo = (DeviceInfo)localHashMap.get("devInfo");
    String str1 = (String)localHashMap.get("channelID");
    String str2 = (String)localHashMap.get("netType");
    String timeMillis = (String)localHashMap.get("timeMillis");
    String str3 = (String)localHashMap.get("scene");
    String str4 = (String)localHashMap.get("action");
    String str5 = (String)localHashMap.get("extraMessage");
    String mid;
    if (ZHLoginSDK.getInstance().isCloudDevice()) {
      mid = MessageBridge.getInstance().getMid();
    } else {
      mid = null;
    }
    ArrayList localArrayList = new ArrayList();
    PayUtils.addParam(localArrayList, "pix", localAppInfo.appId);
    PayUtils.addParam(localArrayList, "ixq", PayUtils.encodeOrderParams(localDeviceInfo));
    PayUtils.addParam(localArrayList, "isp", PayUtils.encodeDeviceInfo(localDeviceInfo));
    PayUtils.addParam(localArrayList, "cd", "1.1.9.7");
    PayUtils.addParam(localArrayList, "md", localAppInfo.versionName);
    PayUtils.addParam(localArrayList, "csd", localAppInfo.packageName);
    PayUtils.addParam(localArrayList, "uu", localDeviceInfo.simSerial);
    PayUtils.addEncodedParam(localArrayList, "cl", str1);
    // With no user, "un" is sent as an empty string and "mdd" as "0", so events without a user
    // still carry both keys.
    if (localZHUserInfo == null) {
      PayUtils.addEncodedParam(localArrayList, "un", "");
    } else {
      PayUtils.addEncodedParam(localArrayList, "un", localZHUserInfo.userName);
    }
    if (localZHUserInfo == null) {
      PayUtils.addParam(localArrayList, "mdd", "0");
    } else {
      PayUtils.addParam(localArrayList, "mdd", localZHUserInfo.userId);
    }
    PayUtils.addParam(localArrayList, "te", str2);
    PayUtils.addParam(localArrayList, "tsp", timeMillis);
    PayUtils.addParam(localArrayList, "sc", str3);
    PayUtils.addParam(localArrayList, "ac", str4);
    PayUtils.addParam(localArrayList, "ah", str5);
    PayUtils.addParam(localArrayList, "did", SystemPropertyReader.get("ro.droid4x.did"));
    // Metrics come from the default display of the stored context's window service. Physical size
    // per axis is pixels divided by dots per inch.
    Display localDisplay = ((WindowManager)this.context.getSystemService("window")).getDefaultDisplay();
    DisplayMetrics localDisplayMetrics = new DisplayMetrics();
    localDisplay.getMetrics(localDisplayMetrics);
    // a screen diagonal of 6 inches or more is reported as a pad
    double widthSquared = Math.pow(localDisplayMetrics.widthPixels / localDisplayMetrics.xdpi, 2.0D);
    // For example, 1080 px at 360 xdpi gives 3 in and 1920 px at 384 ydpi gives 5 in. sqrt(9 + 25)
    // ≈ 5.83 is below 6, so "pad" is "0".
    if (Math.sqrt(Math.pow(localDisplayMetrics.heightPixels / localDisplayMetrics.ydpi, 2.0D) + widthSquared) >= 6.0D) {
      PayUtils.addParam(localArrayList, "pad", "1");
    } else {
      PayUtils.addParam(localArrayList, "pad", "0");
    }
    // Only a screenOrientation of exactly 0 sends "scd" as "0"; every other value sends "1".
    if (ZHLoginSDK.screenOrientation == 0) {
      PayUtils.addParam(localArrayList, "scd", "0");
    } else {
      PayUtils.addParam(localArrayList, "scd", "1");
    }
    // All event fields are encrypted value by value here, with no signing key, and the trailing
    // flags below are appended to the resulting list.
    List localList = ZHEngyptor.encryptValues(localArrayList);
    ArrayList localArrayList1 = new ArrayList();
    // The "yun" flag is "1" only on a cloud device and "0" otherwise. "yun_source" needs a
    // non-null mid, which is only fetched on a cloud device.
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
    PayUtils.addParam(localArrayList1, "request_source", ZHLoginSDK.getInstance().getAppInfo().getRequestSource());
    localList.addAll(ZHEngyptor.encryptValues(localArrayList1));
    localList.add(new BasicNameValuePair("a", "data_analysis"));
    return localList;
  }
  
  @Override
  final protected String getTag()
  {
    return "数据统计协议";
  }
}
