/*
 * Builds and parses the signed order request sent to ApiUrls.acUrl with action
 * "alipay_sign_order". getPostParams reads order, user and device values from the input map and
 * encrypts them as one signed group. It then appends separately encrypted request-level values and
 * the plain action name. parseResponse maps server codes to a TaskResult. On 1003 it posts a
 * ReloginTask to the main looper, and that task shares this instance's reloginDialog and context.
 */
package com.privilin.payPlugin.protocol;

import android.content.Context;
import android.os.Handler;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.api.ApiUrls;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.constants.ErrorCodes;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.encrypt.util.SignedParams;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.manager.MessageBridge;
import com.privilin.loginplugin.protocols.BaseProtocol;
import com.privilin.loginplugin.protocols.ServerResponse;
import com.privilin.loginplugin.transition.DeviceInfo;
import com.privilin.loginplugin.views.CustomAlertDialog;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public final class ConsumeProtocol extends BaseProtocol {
	
	/**
	 * Created by ReloginTask on the first 1003 reply and reused on later ones;
	 * ReloginDismissListener dismisses it.
	 */
	CustomAlertDialog reloginDialog;
	
	public ConsumeProtocol(Context context){
		super(ApiUrls.acUrl,context);
	}
	
	@Override
	protected final TaskResult parseResponse(Object apiParameters,String json) throws JSONException {
		TaskResult result = new TaskResult();
		ServerResponse response = new ServerResponse(json);
		// 1000 is the only success; every other branch sets success to false with a code and a
		// message.
		if ( response.resultCode == 1000 ) {
			result.success = true;
		} else if ( response.resultCode == 1001 ) {
			result.success = false;
			// An inner "result" of "5" replaces the code with 5. A missing result or "result" key
			// keeps 1001.
			if(response.result != null && "5".equals(response.result.optString("result"))){
				result.code = 5;
			}else{
				result.code = response.resultCode;
			}
			result.message = response.error;
		} else if ( response.resultCode == 1002 ) {
			result.success = false;
			result.code = response.resultCode;
			result.message = Messages.msgServerException;
		} else if ( response.resultCode == 1003 ) {
			result.success = false;
			result.code = response.resultCode;
			result.message = Messages.msgSessionExpired;
			// Posting to the main looper puts the dialog work on the UI thread, whatever thread
			// parses the reply. The failure result is returned before the dialog shows.
			new Handler(context.getMainLooper()).post(new ReloginTask(this));
		} else if ( response.resultCode == 1010 ) {
			
			result.success = false;
			// 1010 is reported as ErrorCodes.codeInvalidToken instead of the raw code, keeping the
			// server's message.
			result.code = ErrorCodes.codeInvalidToken;
			result.message = response.error;
		} else {
			result.success = false;
			result.code = response.resultCode;
			result.message = response.error;
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected final List getPostParams() {
		
		// The input must be a HashMap holding Strings, plus a DeviceInfo under "devInfo"; any
		// other type throws ClassCastException. Local names do not match their keys (amount holds
		// "appId"). The wire name of each value is set by the addParam calls below.
		HashMap<String, Object> params = (HashMap<String, Object>) getInput();
		String hxb = (String) params.get("userName");
		String bye = (String) params.get("consumeCoins");
		String aPass = (String) params.get("goodName");
		String info = (String) params.get("goodDes");
		String uemail = (String) params.get("other");
		String amount = (String) params.get("appId");
		String orderId = (String) params.get("user_orderid");
		DeviceInfo devInfo = (DeviceInfo) params.get("devInfo");
		String cfgCbi = (String) params.get("channelID");
		String userParam = (String) params.get("userParam");
		String token = (String) params.get("token");

		List<NameValuePair> itemParams = new ArrayList<NameValuePair>();
		
		// userName, userParam and channelID go through addEncodedParam and the rest through
		// addParam. devInfo feeds two fields, "div" and "fc".
		PayUtils.addEncodedParam(itemParams, "yx", hxb);
		PayUtils.addParam(itemParams, "zc", token);
		PayUtils.addParam(itemParams, "cc", orderId);
		PayUtils.addParam(itemParams, "mm", bye);
		PayUtils.addParam(itemParams, "sw", aPass);
		PayUtils.addParam(itemParams, "an", info);
		PayUtils.addParam(itemParams, "md", uemail);
		PayUtils.addParam(itemParams, "wb", amount);
		PayUtils.addParam(itemParams, "div", PayUtils.encodeDeviceInfo(devInfo));
		PayUtils.addParam(itemParams, "fc", PayUtils.encodeOrderParams(devInfo));
		PayUtils.addEncodedParam(itemParams, "up", userParam);
		PayUtils.addEncodedParam(itemParams, "cl", cfgCbi);
		final String version = "1.1.9.7";
		PayUtils.addParam(itemParams, "wca", version );
	
		// Every pair added above is encrypted into one SignedParams with "rj". A pair added to
		// itemParams after this line would not be part of it.
		SignedParams pt = ZHEngyptor.encryptParams(itemParams, "rj");
		
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		String mid = null;
		// yun is "1" on a cloud device and "0" otherwise. yun_source is added only when mid is
		// non-null.
		if(ZHLoginSDK.getInstance().isCloudDevice()){
			mid = MessageBridge.getInstance().getMid();
		}
		if(ZHLoginSDK.getInstance().isCloudDevice()){
			PayUtils.addParam(postParams, "yun", "1");
			if (mid != null) {
				PayUtils.addParam(postParams, "yun_source", mid);
			}
		}else if(PayUtils.isSdkPackage(context)){
			PayUtils.addParam(postParams, "yun", "0");
			if (mid != null) {
				PayUtils.addParam(postParams, "yun_source", mid);
			}
		} else {
			PayUtils.addParam(postParams, "yun", "0");
		}
		
		// These request-level values are encrypted with encryptValues, outside the signed item
		// group.
		PayUtils.addEncodedParam(postParams, "oc", ZHLoginSDK.getInstance().getInitChannelId());
		PayUtils.addParam(postParams, "request_source", ZHLoginSDK.getInstance().getAppInfo().getRequestSource());
		
		// encrypted item params first, then the encrypted request params and the action
		List<NameValuePair> signedParams = pt.toPairs();
		signedParams.addAll(ZHEngyptor.encryptValues(postParams));
		signedParams.add(new BasicNameValuePair("a", "alipay_sign_order"));
		return signedParams;
	}

	@Override
	protected final String getTag() {
		return "消费";
	}

	
}
