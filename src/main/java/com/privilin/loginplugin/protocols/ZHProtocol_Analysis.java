/*
 * Reports analytics events to the same endpoint the login protocol uses. getPostParams reads an
 * input map holding user, appInfo, devInfo, channelID, actionType, other, netType and timeMillis.
 * It turns that map into a signed group, then a group passed through encryptValues, then the plain
 * action pair a=action_analysis. parseResponse ignores the reply and returns a default TaskResult.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.api.ApiUrls;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.encrypt.util.SignedParams;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.transition.DeviceInfo;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 数据统计
 *
 */
public final class ZHProtocol_Analysis extends BaseProtocol {
	/**
	 * getPostParams maps each constant to an "at" code: openApp 1, crashLog 0, openPayView 2,
	 * openRechargeView 9.
	 */
	public enum ActionType {
		openApp, crashLog, openPayView, openRechargeView
	}

	public ZHProtocol_Analysis(Context context) {
		super(ApiUrls.acUrl, context);
	}

	@Override
	protected final TaskResult parseResponse(Object paramObject,
			String paramString) {
		// The reply body is not read; the result keeps TaskResult's default values.
		return new TaskResult();
	}

	@Override
	protected final List getPostParams() {
		HashMap localMap = (HashMap) getInput();
		List localList1 = null;
		// With no input map, the method returns a null parameter list.
		if (localMap == null)
			return localList1;
		// user may be null; it is then sent as an empty un and an mdd of "0".
		ZHUserInfo localZHUserInfo = (ZHUserInfo) localMap.get("user");
		AppInfo localAppInfo = (AppInfo) localMap.get("appInfo");
		DeviceInfo localDeviceInfo = (DeviceInfo) localMap.get("devInfo");
		String str1 = (String) localMap.get("channelID");
		ActionType localActionType = (ActionType) localMap.get("actionType");
		String str2 = (String) localMap.get("other");
		String str3 = (String) localMap.get("netType");
		String str4 = (String) localMap.get("timeMillis");
		ArrayList localArrayList1 = new ArrayList();
		Object localObject2 = localArrayList1;
		PayUtils.addParam((List) localObject2, "pix", localAppInfo.appId);
		PayUtils.addParam(localArrayList1, "ixq",
				PayUtils.encodeOrderParams(localDeviceInfo));
		PayUtils.addParam((List) localObject2, "isp",
				PayUtils.encodeDeviceInfo(localDeviceInfo));
		PayUtils.addParam((List) localObject2, "cd", "1.1.9.7");
		PayUtils.addParam((List) localObject2, "md", localAppInfo.versionName);
		PayUtils.addParam((List) localObject2, "csd", localAppInfo.packageName);
		PayUtils.addParam((List) localObject2, "uu", localDeviceInfo.simSerial);
		PayUtils.addEncodedParam((List) localObject2, "cl", str1);
		if (localZHUserInfo == null)
			PayUtils.addEncodedParam((List) localObject2, "un", "");
		else {
			PayUtils.addEncodedParam((List) localObject2, "un",
					localZHUserInfo.userName);
		}
		// A null actionType adds no "at" parameter at all.
		if (localActionType == ActionType.openApp)
			PayUtils.addParam((List) localObject2, "at", "1");
		else if (localActionType == ActionType.crashLog)
			PayUtils.addParam((List) localObject2, "at", "0");
		else if (localActionType == ActionType.openPayView)
			PayUtils.addParam((List) localObject2, "at", "2");
		else if (localActionType == ActionType.openRechargeView)
			PayUtils.addParam((List) localObject2, "at", "9");
		// or carries the input map's "other" entry unchanged.
		PayUtils.addParam((List) localObject2, "or", str2);
		if (localZHUserInfo == null)
			PayUtils.addParam((List) localObject2, "mdd", "0");
		else {
			PayUtils.addParam((List) localObject2, "mdd",
					localZHUserInfo.userId);
		}
		PayUtils.addParam((List) localObject2, "te", str3);
		PayUtils.addParam((List) localObject2, "tsp", str4);
		// The first group is signed with "uks", where the login protocol uses "skm".
		SignedParams localSignedParams = ZHEngyptor.encryptParams(
				localArrayList1, "uks");
		// request_source and oc form the second group, which goes through encryptValues and is
		// appended after the signed pairs.
		ArrayList localArrayList2 = new ArrayList();
		PayUtils.addParam(localArrayList2, "request_source",
				localAppInfo.getRequestSource());
		List localList2 = localSignedParams.toPairs();
		String str5 = ZHLoginSDK.getInstance().getInitChannelId();
		PayUtils.addEncodedParam(localArrayList2, "oc", str5);
		Object localObject1 = ZHEngyptor.encryptValues(localArrayList2);
		localList2.addAll((Collection) localObject1);
		// a=action_analysis is added last, in plain form, and names the server action.
		localList2.add(new BasicNameValuePair("a", "action_analysis"));
		return localList2;
	}

	@Override
	protected final String getTag() {
		return "数据统计协议";
	}
}
