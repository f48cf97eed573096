/*
 * Builds and parses the order_verify request sent to ApiUrls.acUrl. getPostParams reads string
 * fields from the input HashMap and puts most of them into a group that ZHEngyptor.encryptParams
 * signs under "js". It adds a second group passed through encryptValues, then appends the action
 * pair. parseResponse reads the same input map again and copies it. On result code 1000 it adds
 * the server's verify code and optional amounts to the copy, and updates VIP-related fields on the
 * shared ZHUserInfo singleton.
 */
package com.privilin.payPlugin.protocol;

import android.content.Context;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.api.ApiUrls;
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

public final class OrderVerifyProtocol extends BaseProtocol {
	public OrderVerifyProtocol(Context context) {
		super(ApiUrls.acUrl, context);
	}
	@Override
	protected final TaskResult parseResponse(Object input, String result) throws JSONException {
		TaskResult taskResult=new TaskResult();
		// The input is the same map getPostParams reads. It is copied into an Object-valued map so
		// Double values such as money can sit beside the original strings without changing the
		// caller's map.
		@SuppressWarnings("unchecked")
		HashMap<String,String> map=(HashMap<String,String>) getInput();
		HashMap<String ,Object> map2 = new HashMap<String, Object>();
		map2.putAll(map);
		ServerResponse sr=new ServerResponse(result);
		if(sr.resultCode==1000){
			taskResult.success=true;			
			if(sr.result!=null){
				// getString throws JSONException when "verify" is absent, and that exception
				// propagates out of parseResponse. The optional keys below are guarded with has()
				// instead.
				map2.put("verifyCode", sr.result.getString("verify"));
				if(sr.result.has("money")){
					map2.put("money", sr.result.getDouble("money"));
				}
				if(sr.result.has("rewards")){
					map2.put("rewards", sr.result.getDouble("rewards"));
				}
				if(sr.result.has("viplevel")){
					// These setters write to the ZHUserInfo singleton, so a successful verify
					// changes user state seen by every other caller, not only this TaskResult.
					ZHUserInfo.getInstance().setViplevel(sr.result.getString("viplevel"));
				}
				if(sr.result.has("upneedmoney")){
					ZHUserInfo.getInstance().setUpneedmoney(sr.result.getString("upneedmoney"));
				}
				if(sr.result.has("levelneedmoney")){
					ZHUserInfo.getInstance().setLevelneedmoney(sr.result.getString("levelneedmoney"));
				}
			
			}
			// On success the server's error text is still passed on as the message. If sr.result
			// is null, data holds only the copy of the input.
			taskResult.message= sr.error;
			taskResult.data=map2;
		}else if(sr.resultCode==1001){
			taskResult.success=false;
			taskResult.code=sr.resultCode;
			taskResult.message= sr.error;
		}else if(sr.resultCode==1002){
			taskResult.success=false;
			taskResult.code=sr.resultCode;
			// For 1002 the server text is replaced with the fixed Messages.msgServerException.
			// Code 1001 and any other code keep sr.error.
			taskResult.message=Messages.msgServerException;
		}else{
			taskResult.success=false;
			taskResult.code=sr.resultCode;
			taskResult.message= sr.error;
		}
		return taskResult;
	}
	@Override
	protected final List getPostParams() {
		@SuppressWarnings("unchecked")
		HashMap<String, String> map = (HashMap<String, String>) getInput();
		String userName = map.get("userName");
		String token = map.get("token");
		String orderid = map.get("orderid");
		String status = map.get("status");
		String payMoney = map.get("payMoney");
		String other = map.get("other");
		String appId = map.get("appId");
		String type = map.get("type");
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		
		// 加密的参数
		PayUtils.addEncodedParam(params, "xml", userName);
		PayUtils.addParam(params, "fj", token);
		PayUtils.addParam(params, "cq", orderid);
		PayUtils.addParam(params, "ls", status);
		PayUtils.addParam(params, "nx", payMoney);
		PayUtils.addParam(params, "sz", other);
		PayUtils.addParam(params, "hn", appId);
		PayUtils.addParam(params, "pt", type);
        PayUtils.addParam(params, "xsp", PayUtils.encodeOrderParams(ZHLoginSDK.getInstance().getDeviceInfo()));
        PayUtils.addParam(params, "bsd", PayUtils.encodeDeviceInfo(ZHLoginSDK.getInstance().getDeviceInfo()));
        PayUtils.addParam(params, "as", "1.1.9.7");
        // Everything added so far is signed and encrypted together under the tag "js". The
        // returned SignedParams is turned back into pairs below.
        SignedParams sp = ZHEngyptor.encryptParams(params, "js");

        // 不加密的参数
        params = new ArrayList<BasicNameValuePair>();
        PayUtils.addParam(params, "request_source", ZHLoginSDK.getInstance().getAppInfo().getRequestSource());
        PayUtils.addEncodedParam(params, "oc", ZHLoginSDK.getInstance().getInitChannelId());


       //　放在一起
        List<BasicNameValuePair> formParams = sp.toPairs();
		// This group is run through encryptValues pair by pair instead of joining the signed set.
		formParams.addAll(ZHEngyptor.encryptValues(params));

		// The action name goes in last and untouched, after both groups.
		formParams.add(new BasicNameValuePair("a",
				"order_verify"));
		return formParams;
	}
	@Override
	protected final String getTag() {
		return "充值订单验证";
	}

}
