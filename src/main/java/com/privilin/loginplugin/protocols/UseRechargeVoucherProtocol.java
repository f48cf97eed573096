/*
 * Redeems a recharge voucher. getPostParams reads the app info and voucher id from the input map
 * and adds user, device, token and cloud-device values from the SDK. parseResponse updates the
 * balance on the user object, or maps failure codes to messages and broadcasts a logout on 1003.
 * No method here calls execute, so the caller supplies the map with "appInfo" and "voucherId".
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.api.ApiUrls;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.manager.MessageBridge;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class UseRechargeVoucherProtocol extends BaseProtocol {

	public UseRechargeVoucherProtocol(Context context) {
		super(ApiUrls.acUrl, context);
	}

	@Override
	protected final String getTag() {
		return "使用充值代金券";
	}

	@Override
	protected final TaskResult parseResponse(Object input, String response)
			throws JSONException {
		TaskResult taskResult = new TaskResult();

		ServerResponse pr = new ServerResponse(response);

		ZHUserInfo loginResult = ZHUserInfo.getInstance();

		if (pr.resultCode == 1000) {
			taskResult.success = true;
			JSONObject object = pr.result;
			// Money arrives as a string parsed by Float.valueOf, so a non-numeric value throws
			// NumberFormatException. data is set only in this success branch.
			if (object.has("money")) {
				loginResult.setPrivilinMoney(Float.valueOf(object.getString("money")));
			}
			taskResult.data = loginResult;

		} else if (pr.resultCode == 1001) {
			taskResult.success = false;
			taskResult.code = pr.resultCode;
			taskResult.message = pr.error;
		} else if (pr.resultCode == 1002) {
			taskResult.success = false;
			taskResult.code = pr.resultCode;
			taskResult.message = Messages.msgServerException;
		} else if (pr.resultCode == 1003) {
			taskResult.success = false;
			taskResult.code = pr.resultCode;
			taskResult.message = Messages.msgSessionExpired;

			// Like the message-status protocol, code 1003 also broadcasts the package name plus
			// ".logout".
			Intent backIntent = new Intent();
			backIntent.setAction(context.getPackageName()
					+ ".logout");
			context.sendBroadcast(backIntent);
		}else if (pr.resultCode == 1004) {
			taskResult.success = false;
			taskResult.code = pr.resultCode;
			taskResult.message = Messages.msgVoucherExpired;
		} else {
			taskResult.success = false;
			taskResult.code = pr.resultCode;
			taskResult.message = pr.error;
		}

		return taskResult;
	}

	@Override
	protected final List getPostParams() {
		HashMap<String, Object> map = (HashMap<String, Object>) getInput();

		AppInfo info = (AppInfo) map.get("appInfo");
		String voucherId = (String) map.get("voucherId");

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		PayUtils.addParam(params, "cfg", info.appId);
		String nea = ZHLoginSDK.getInstance().getChannel();
		// "nea" is sent only for a non-null, non-empty channel; "".equals is false for null, so
		// the null test is still reached.
		if (!"".equals(nea) && nea != null) {
			PayUtils.addEncodedParam(params, "nea", nea);
		}

		PayUtils.addParam(params, "ixq",
				PayUtils.encodeOrderParams(ZHLoginSDK.getInstance().getDeviceInfo()));
		PayUtils.addParam(params, "dr",
				PayUtils.encodeDeviceInfo(ZHLoginSDK.getInstance().getDeviceInfo()));
		PayUtils.addParam(params, "sq", "1.1.9.7");
		PayUtils.addParam(params, "un", ZHLoginSDK.getInstance().getUserInfo().getUserId());
		PayUtils.addParam(params, "vi", voucherId);

		List<NameValuePair> rlt = ZHEngyptor.encryptParams(params, "uks").toPairs();
		String token = ZHLoginSDK.getInstance().getUserRecordStore().getToken();

		List<NameValuePair> extraParams = new ArrayList<>();
		if (token != null) {
			PayUtils.addParam(extraParams, "token", token);
		}

		// The mid from MessageBridge is fetched only when the SDK reports a cloud device.
		String mid=null;
		if(ZHLoginSDK.getInstance().isCloudDevice()){
			mid = MessageBridge.getInstance().getMid();
		}
		// "yun" is "1" for a cloud device and "0" otherwise. For example, a cloud device with mid
		// "m1" adds yun=1 and yun_source=m1 alongside token, oc and request_source.
		if (ZHLoginSDK.getInstance().isCloudDevice()) {
			PayUtils.addParam(extraParams, "yun", "1");
			if(mid!=null){
				PayUtils.addParam(extraParams, "yun_source", mid);
			}
		} else if (PayUtils.isSdkPackage(context)) {
			PayUtils.addParam(extraParams, "yun", "0");
			if(mid!=null){
				PayUtils.addParam(extraParams, "yun_source", mid);
			}
		} else {
			PayUtils.addParam(extraParams, "yun", "0");
		}
		PayUtils.addEncodedParam(extraParams, "oc", ZHLoginSDK.getInstance().getInitChannelId());

		PayUtils.addParam(extraParams, "request_source", ZHLoginSDK.getInstance().getAppInfo().getRequestSource());
		// All extras, including the token and the yun fields, go through encryptValues before the
		// plain action "use_recharge_voucher" is appended last.
		rlt.addAll(ZHEngyptor.encryptValues(extraParams));

		rlt.add(new BasicNameValuePair("a", "use_recharge_voucher"));
		return rlt;
	}
}
