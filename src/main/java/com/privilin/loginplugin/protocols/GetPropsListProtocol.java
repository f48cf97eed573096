/*
 * Fetches a page of the user's props and returns them as a List<PropsInfo>, sending action
 * getprops. getPostParams reads appInfo, pagenum and limit from the input map via getInput. It
 * signs them, with the user id and device data, under "evd", then appends the token and channel
 * pairs encrypted value by value. On code 1000, parseResponse reads props_list from the reply.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.api.ApiUrls;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.encrypt.util.SignedParams;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.protocol.getactivity.PropsInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GetPropsListProtocol extends BaseProtocol {

	public GetPropsListProtocol(Context context) {
		super(ApiUrls.acUrl, context);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected final String getTag() {
		return "获取道具列表";
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected final TaskResult parseResponse(Object response, String content)
			throws JSONException {
		TaskResult taskResult = new TaskResult();
		ServerResponse serverResponse = new ServerResponse(content);
		// Starts empty, so a success reply without props_list, or with an empty array, gives an
		// empty list in taskResult.data.
		List<PropsInfo> infos=new ArrayList<PropsInfo>();;
		PropsInfo propsInfo;
		if (serverResponse.resultCode == 1000) {
			taskResult.success = true;
			// Defaults to an empty array so the loop runs zero times when props_list is absent.
			JSONArray jarr = new JSONArray();
			if (serverResponse.result.has("props_list")) {
				jarr =  serverResponse.result.getJSONArray("props_list");
			}
			// One PropsInfo is added per array element in server order, even when prop_info is
			// missing.
			for (int i = 0; i < jarr.length(); i++) {
				propsInfo=new PropsInfo();
				// prop_type sits on the outer element, while the other fields come from the nested
				// prop_info object.
				if(jarr.getJSONObject(i).has("prop_type")) {
					propsInfo.setPropsType(jarr.getJSONObject(i).getString("prop_type"));
				}
				if(jarr.getJSONObject(i).has("prop_info")) {
					JSONObject jo = jarr.getJSONObject(i).getJSONObject("prop_info");
					if(jo.has("prop_id"))
						propsInfo.setId(jo.getString("prop_id"));
					if(jo.has("prop_title"))
						propsInfo.setName(jo.getString("prop_title"));
					if(jo.has("prop_scale"))
						propsInfo.setScale(jo.getString("prop_scale"));
					if(jo.has("prop_begin_time"))
						propsInfo.setBegin_time(jo.getString("prop_begin_time"));
					if(jo.has("prop_time"))
						propsInfo.setTime(jo.getString("prop_time"));
					if(jo.has("prop_state"))
						propsInfo.setState(jo.getString("prop_state"));
					if(jo.has("prop_rule"))
						propsInfo.setRule(jo.getString("prop_rule"));
				}
				infos.add(propsInfo);
			}
			taskResult.data = infos;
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
			taskResult.message = Messages.msgSessionExpired;
			Intent intent = new Intent();
			intent.setAction(context.getPackageName() + ".logout");
			context.sendBroadcast(intent);
		} else {
			taskResult.success = false;
			taskResult.code = serverResponse.resultCode;
			taskResult.message = serverResponse.error;
		}

		return taskResult;
	}

	@SuppressWarnings({ "unchecked" })
	@Override
	protected final List getPostParams() {
		// Expects appInfo as an AppInfo and pagenum and limit as Strings, sent unchanged; for
		// example, "1" and "20" become pn=1 and lt=20 inside the signed group.
		HashMap<String, Object> input = (HashMap<String, Object>) getInput();
		AppInfo appInfo =(AppInfo) input.get("appInfo");
		String pagenum = (String) input.get("pagenum");
		String limit = (String) input.get("limit");
		String token = ZHLoginSDK.getInstance().getUserRecordStore().getToken();

		List ceilList; // 最终用于发送web请求的参数
		List baseList = null; // 存放需要加密的参数
		List urlList = null;
		List validatData = null;

		// 正文参数
		baseList = new ArrayList<NameValuePair>();

		// The appId goes under hba here, where the other protocols use cfg.
		PayUtils.addParam((List<NameValuePair>) baseList, "hba", appInfo.appId);
		PayUtils.addParam((List<NameValuePair>) baseList, "ixq",
				PayUtils.encodeOrderParams(ZHLoginSDK.getInstance().getDeviceInfo()));
		ZHLoginSDK.getInstance();
		// The user id comes from ZHLoginSDK.getUserInfo, not from the input map.
		PayUtils.addEncodedParam((List<NameValuePair>) baseList, "un", ZHLoginSDK.getUserInfo().getUserId());
		PayUtils.addParam((List<NameValuePair>) baseList, "pn",
				pagenum);
		PayUtils.addParam((List<NameValuePair>) baseList, "lt",
				limit);
		SignedParams signParams = ZHEngyptor.encryptParams(
				(List<NameValuePair>) baseList, "evd");
		validatData = signParams.toPairs();

		urlList = new ArrayList<NameValuePair>();
		// The token is optional and goes only into the value-encrypted group.
		if (null != token) {
			PayUtils.addParam((List<NameValuePair>) urlList, "token", token);
		}

		PayUtils.addEncodedParam((List<NameValuePair>) urlList, "oc",
				ZHLoginSDK.getInstance().getInitChannelId());
		PayUtils.addParam((List<NameValuePair>) urlList, "request_source",
				ZHLoginSDK.getInstance().getAppInfo().getRequestSource());
		validatData.addAll(ZHEngyptor.encryptValues(urlList));
		ceilList = validatData;
		// Final order: signed pairs, then encrypted URL pairs, then the plain action name.
		ceilList.add(new BasicNameValuePair("a", "getprops"));
		return ceilList;
	}
}
