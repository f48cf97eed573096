/*
 * Requests the "xflog" record query from ApiUrls.acUrl and hands back the raw result object.
 * getPostParams takes an AppInfo and a ZHUserInfo from the input map plus the user id from
 * ZHLoginSDK. It signs these with device data under "pl", adds a second value-encrypted group, and
 * appends the action. parseResponse maps result codes the same way as the recharge request,
 * including the 1003 logout broadcast.
 */
package com.privilin.payPlugin.protocol.record;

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
import com.privilin.loginplugin.protocols.BaseProtocol;
import com.privilin.loginplugin.protocols.ServerResponse;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public final class ConsumeRecordProtocol extends BaseProtocol {

	public ConsumeRecordProtocol(Context context) {
		super(ApiUrls.acUrl, context);
	}
	@Override
	protected final TaskResult parseResponse(Object input, String result) throws JSONException {
		TaskResult taskResult=new TaskResult();
		ServerResponse sr=new ServerResponse(result);
		if(sr.resultCode==1000){
			taskResult.success=true;
			// data is sr.result as-is, possibly null, so callers must check and parse the JSON
			// themselves.
			taskResult.data=sr.result;
		}else if(sr.resultCode==1001){
			taskResult.success=false;
			taskResult.code=sr.resultCode;
			taskResult.message= sr.error;
		}else if(sr.resultCode==1002){
			taskResult.success=false;
			taskResult.code=sr.resultCode;
			taskResult.message=Messages.msgServerException;
		}else if (sr.resultCode == 1003) {//客户端要求重新登录
			taskResult.success=false;
			taskResult.code=sr.resultCode;
			taskResult.message=Messages.msgSessionExpired;
			//发送logout广播，通知游戏客户端logout
			Intent intent = new Intent();
			intent.setAction(context.getPackageName()+".logout");
			context.sendBroadcast(intent);
		} else {
			taskResult.success=false;
			taskResult.code=sr.resultCode;
			taskResult.message= sr.error;
		}
		return taskResult;
	}
	@Override
	protected final List getPostParams() {
		@SuppressWarnings("unchecked")
		HashMap<String,Object> map=(HashMap<String,Object>) getInput();
		AppInfo appInfo = (AppInfo) map.get("appInfo");
		ZHUserInfo userInfo = (ZHUserInfo) map.get("userInfo");
		// The user id comes from the SDK's static user info rather than the userInfo passed in, so
		// both must already be populated.
		String user_guid = ZHLoginSDK.getUserInfo().userId;
		
		List<BasicNameValuePair> params=new ArrayList<BasicNameValuePair>();
		PayUtils.addParam(params, "ct", userInfo.userName);
		PayUtils.addParam(params, "aj", appInfo.appId);
		PayUtils.addParam(params, "cd", user_guid);
	
		PayUtils.addParam(params, "dr",PayUtils.encodeOrderParams(ZHLoginSDK.getInstance().getDeviceInfo()));
        PayUtils.addParam(params, "kk", PayUtils.encodeDeviceInfo(ZHLoginSDK.getInstance().getDeviceInfo()));
        PayUtils.addParam(params, "vv", "1.1.9.7");
		// The three identity fields, the device data and the fixed literal are signed and
		// encrypted together under the tag "pl".
		SignedParams sp = ZHEngyptor.encryptParams(params, "pl");

		// 不加密的参数
		params = new ArrayList<BasicNameValuePair>();
        PayUtils.addParam(params, "request_source", ZHLoginSDK.getInstance().getAppInfo().getRequestSource());
        PayUtils.addEncodedParam(params, "oc", ZHLoginSDK.getInstance().getInitChannelId());
		
		List<BasicNameValuePair> formParams = sp.toPairs();
		// The second group is value-encrypted pair by pair and appended after the signed pairs.
		formParams.addAll(ZHEngyptor.encryptValues(params));
		
		// The action name is appended last, outside both groups.
		formParams.add(new BasicNameValuePair("a","xflog"));
		
		return formParams;
	}
	@Override
	protected final String getTag() {
		return "消费记录查询";
	}
}
