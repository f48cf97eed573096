/*
 * Builds and parses the "corder" recharge request to ApiUrls.acUrl. getPostParams reads payment
 * and card fields from the input HashMap and splits them into two groups. The first is signed by
 * encryptParams under "qh"; the second is passed through encryptValues, and the action pair is
 * appended last. parseResponse turns result code 1000 into a PayOrder, filling a PayRequest from
 * the optional "weixin" object and two more fields from "pribetra_weixin". Code 1003 also
 * broadcasts a logout intent through the context held by BaseProtocol.
 */
package com.privilin.payPlugin.protocol;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.api.ApiUrls;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.encrypt.util.SignedParams;
import com.privilin.loginplugin.encrypt.util.SystemPropertyReader;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.protocols.BaseProtocol;
import com.privilin.loginplugin.protocols.ServerResponse;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.model.PayOrder;
import com.privilin.payPlugin.model.PayRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class RechargeProtocol extends BaseProtocol {

	public RechargeProtocol(Context context) {
		super(ApiUrls.acUrl, context);
	}
	@Override
	protected final TaskResult parseResponse(Object input, String result) throws JSONException {
		TaskResult taskResult=new TaskResult();
		ServerResponse sr=new ServerResponse(result);
		if(sr.resultCode==1000){//充值申请验证成功
			taskResult.success=true;
			// The PayOrder is created before the null check, so a 1000 response with no result
			// body still puts an empty order in data.
			PayOrder payOrder=new PayOrder();
			if(sr.result!=null){//解析参数
				// orderid and money are read without has(), so a result missing either one throws
				// JSONException out of parseResponse.
				payOrder.setOrderId(sr.result.getString("orderid"));
				payOrder.setAmount(sr.result.getDouble("money"));
				if (sr.result.has("pay_request_url")) {
					payOrder.setSubject( sr.result.getString("pay_request_url"));
				}
				if (sr.result.has("can_use_return_card")) {
					 sr.result.getString("can_use_return_card");
				}
				if(sr.result.has("weixin")){
					JSONObject json= sr.result.getJSONObject("weixin");
					if(json!=null){
						PayRequest request=new PayRequest();
						sr.result.getString("orderid");//订单号
						// Every field of the weixin object is required. A missing key, or a
						// timestamp that is not numeric, throws JSONException and no order is
						// returned.
						request.setAppId( json.getString("appid"));
						request.setPartnerId(json.getString("partnerid"));
						request.setPrepayId( json.getString("prepayid"));
						request.setNonceStr( json.getString("noncestr"));
						request.setTimestamp( json.getLong("timestamp"));
						request.setPackageName(json.getString("package"));
						request.setSign(json.getString("sign"));
						payOrder.setRequest(request);
					}
				}
				
				if(sr.result.has("pribetra_weixin")){
					JSONObject json= sr.result.getJSONObject("pribetra_weixin");
					if(json!=null){
						payOrder.setPayType(json.getString("token_id"));
						payOrder.setPayTypeName(json.getString("agent_id"));
					}
				}
			}
			taskResult.data= payOrder;
		}else if(sr.resultCode==1001){
			taskResult.success=false;
			taskResult.code=sr.resultCode;
			taskResult.message= sr.error;
		}else if(sr.resultCode==1002){
			taskResult.success=false;
			taskResult.code=sr.resultCode;
			// Code 1002 swaps the server text for the fixed Messages.msgServerException, while
			// 1001 and unknown codes pass sr.error through.
			taskResult.message=Messages.msgServerException;	
		}else if (sr.resultCode == 1003) {//客户端要求重新登录
			taskResult.success=false;
			taskResult.code=sr.resultCode;
			taskResult.message=Messages.msgSessionExpired;
			//发送logout广播，通知游戏客户端logout
			Intent intent = new Intent();
			// The action is the host app's package name plus ".logout". For example, package
			// com.example.game gives com.example.game.logout, so only receivers registered for
			// that exact action hear it.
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
		HashMap<String, String> map = (HashMap<String, String>) getInput();
		String userName = map.get("userName");// 用戶名
		String token = map.get("token");// 登录验证token（登录后的token）
		String payCoins = map.get("payCoins");// 充值金额
		String payType = map.get("payType");// 充值类型
		String other = map.get("other");
		String appId = map.get("appId");// 游戏appid
		String type19 = map.get("type_19");
		String cardNum = map.get("cardNum");// 充值编号
		String cardPwd = map.get("cardPwd");// 充值密码
		String rechargeType = map.get("rechargeType");
		String rechargeReturnCardId = map.get("rechargeReturnCardId");
		String clientScene = map.get("clientscene");
		
		
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		
		// add parameters to be encrypted  加密
		PayUtils.addEncodedParam(params, "fb", userName);
		PayUtils.addParam(params, "gx", token);
		PayUtils.addParam(params, "gl", payCoins);
		PayUtils.addParam(params, "lz", payType);
		PayUtils.addParam(params, "km", other);
		
		PayUtils.addParam(params, "ls", appId);
		PayUtils.addParam(params, "at", type19);
		PayUtils.addParam(params, "dm", cardNum);
		PayUtils.addParam(params, "dn", cardPwd);
		PayUtils.addParam(params, "sss", PayUtils.encodeOrderParams(ZHLoginSDK.getInstance().getDeviceInfo()));
        PayUtils.addParam(params, "nnf", PayUtils.encodeDeviceInfo(ZHLoginSDK.getInstance().getDeviceInfo()));
        PayUtils.addParam(params, "dfs", "1.1.9.7");
        PayUtils.addEncodedParam(params, "dps", ZHLoginSDK.getInstance().getChannel());
		// All pairs above are signed and encrypted together under the tag "qh". The list is then
		// replaced so the second group starts empty.
		SignedParams sp = ZHEngyptor.encryptParams(params, "qh");
		
		// add parameters not to be encrypted
		params = new ArrayList<BasicNameValuePair>();
		PayUtils.addParam(params, "rt", rechargeType);
		// "2".equals stays false when rechargeType is null. As a result, ri is sent only when
		// rechargeType is exactly "2"; a value of "1" sends rt alone and drops
		// rechargeReturnCardId.
		if ("2".equals(rechargeType)) {
			PayUtils.addParam(params, "ri", rechargeReturnCardId);
		}
		PayUtils.addParam(params, "cs", clientScene);
		// Reads a system property under a fixed key through SystemPropertyReader and sends its
		// value as "did".
		PayUtils.addParam(params, "did", SystemPropertyReader.get("ro.droid4x.did"));
        PayUtils.addParam(params, "request_source", ZHLoginSDK.getInstance().getAppInfo().getRequestSource());
        PayUtils.addEncodedParam(params, "oc", ZHLoginSDK.getInstance().getInitChannelId());
		
		List<BasicNameValuePair> formParams = sp.toPairs();
		// The second group is value-encrypted pair by pair and appended after the signed pairs,
		// ahead of the action name.
		formParams.addAll(ZHEngyptor.encryptValues(params));
		
		formParams.add(new BasicNameValuePair("a","corder"));
		return formParams;
	}
	@Override
	protected final String getTag() {
		return "充值";
	}
}
