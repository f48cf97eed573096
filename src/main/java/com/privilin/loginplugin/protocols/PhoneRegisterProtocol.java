/*
 * Handles phone one-key registration. requestPhoneRegister gathers an mkey and the app, device,
 * channel, network and time values from the SDK into a map and calls execute. getPostParams reads
 * that same map back through getInput, and parseResponse fills the object from
 * ZHUserInfo.getInstance(). The keys written in requestPhoneRegister must match the ones
 * getPostParams reads; here the device entry is "dev".
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.api.ApiUrls;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.transition.DeviceInfo;
import com.privilin.loginplugin.encrypt.util.SignedParams;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class PhoneRegisterProtocol extends BaseProtocol {
	public PhoneRegisterProtocol(Context context) {
		super(ApiUrls.acUrl, context);
	}

	public final void requestPhoneRegister(String mkey) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("mkey", mkey);
		map.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
		map.put("dev", ZHLoginSDK.getInstance().getDeviceInfo());
		map.put("channelID", ZHLoginSDK.getInstance().getChannel());
		map.put("netType", PayUtils.getNetworkType(context));
		// The timestamp is stored as a decimal string of the current milliseconds, because
		// getPostParams casts each value to String.
		map.put("timeMillis", System.currentTimeMillis() + "");
		execute(map);
	}

	@Override
	protected final String getTag() {
		return "手机号一键注册";
	}

	@Override
	protected final TaskResult parseResponse(Object input, String response)
			throws JSONException {
		TaskResult taskResult = new TaskResult();

		ZHUserInfo loginResult = ZHUserInfo.getInstance();
		// The security level is reset to 0 before parsing, so a failed call or a response without
		// "levelid" leaves it at 0.
		loginResult.secureLevel = 0;

		ServerResponse pr = new ServerResponse(response);

		// On 1000 a result object lacking "token" throws JSONException from getString. Money is
		// read as a double and narrowed to float, and it keeps its earlier value when the key is
		// absent.
		if (pr.resultCode == 1000) {
			taskResult.success = true;
			JSONObject object = pr.result;
			if (object != null) {
				ZHLoginSDK.getInstance().getUserRecordStore().setToken(object.getString("token"));
				if (object.has("money")) {
					loginResult.setPrivilinMoney((float) object.getDouble("money"));
				}

				if (object.has("levelid")) {
					loginResult.secureLevel = object.getInt("levelid");
				}
				if(object.has("mobile")){
					loginResult.localUserName = object.getString("mobile");
				}
				if(object.has("loginname")){
					loginResult.userName = object.getString("loginname");
				}

				if(object.has("mid")) {
					loginResult.userId = object.getString("mid");
				}

				if(object.has("vtoken")){
					loginResult.loginToken = object.getString("vtoken");
				}
				
			}

		} else if (pr.resultCode == 1001) {
			// Code 1001 and any unlisted code both return the server's error text; only 1002 and
			// 1003 substitute local messages.
			taskResult.success = false;
			taskResult.code = pr.resultCode;
			taskResult.message = pr.error;
		}  else if (pr.resultCode == 1002) {
			taskResult.success = false;
			taskResult.code = pr.resultCode;
			taskResult.message = Messages.msgServerException;
		}  else if (pr.resultCode == 1003) {
			taskResult.success = false;
			taskResult.code = pr.resultCode;
			taskResult.message = Messages.msgSessionExpired;
		} 
		else {
			taskResult.success = false;
			taskResult.code = pr.resultCode;
			taskResult.message = pr.error;
		}
		// data is set to the user object in every branch, failures included, so callers always get
		// it back with secureLevel already reset.
		taskResult.data = loginResult;
		return taskResult;
	}

	@Override
	protected final List getPostParams() {
		// This reads the map built by requestPhoneRegister, where the device sits under "dev"
		// rather than the guest protocol's "devInfo".
		HashMap<String, Object> map = (HashMap<String, Object>) getInput();
		AppInfo appInfo = (AppInfo) map.get("appInfo");
		DeviceInfo devInfo = (DeviceInfo) map.get("dev");
		String channelID = (String) map.get("channelID");
		String netType = (String) map.get("netType");
		String tsp = (String) map.get("timeMillis");
		String mkey = (String) map.get("mkey");

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The app id goes under "pix" here, and "px" below carries the mkey; the other core keys
		// match the guest request.
		PayUtils.addParam(params, "pix", appInfo.appId);// 应用id
		PayUtils.addParam(params, "ixq", PayUtils.encodeOrderParams(devInfo));
		PayUtils.addParam(params, "isp", PayUtils.encodeDeviceInfo(devInfo));
		PayUtils.addParam(params, "cd", "1.1.9.7");
		PayUtils.addParam(params, "md", appInfo.versionName);// softwareVersion
		PayUtils.addParam(params, "csd", appInfo.packageName);// clientSource
		PayUtils.addParam(params, "uu", devInfo.simSerial);// uniqueId
		PayUtils.addEncodedParam(params, "cl", channelID);// channelId
		PayUtils.addParam(params, "te", netType);// networkType
		PayUtils.addParam(params, "tsp", tsp);// timeStamp
		PayUtils.addParam(params, "px", mkey);// mKey
		SignedParams signedParams = ZHEngyptor.encryptParams(params, "uks");

		// 增加最新渠道标识
		List<NameValuePair> extraParams=new ArrayList<>();
		PayUtils.addParam(extraParams,"request_source", ZHLoginSDK.getInstance().getAppInfo().getRequestSource());
		PayUtils.addEncodedParam(extraParams, "oc", ZHLoginSDK.getInstance().getInitChannelId());

		// The signed core pairs come first, then the extras processed by encryptValues, then the
		// plain action "phone_reg_get".
		List<NameValuePair> rlt = signedParams.toPairs();
		rlt.addAll(ZHEngyptor.encryptValues(extraParams));
		rlt.add(new BasicNameValuePair("a", "phone_reg_get"));
		return rlt;
	}
}
