/*
 * Claims a voucher through action "get_voucher" at ApiUrls.acUrl. getPostParams signs the app id,
 * channel and device-derived values, a version string, the user name and the voucher's id and type
 * with "uks". It then appends an encrypted group of token, init channel and request source.
 * parseResponse returns the whole result object as JSON text on success. 1004 is mapped to a
 * voucher-expired message, and 1003 broadcasts "<package>.logout".
 */
package com.privilin.payPlugin.protocol;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.api.ApiUrls;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.encrypt.util.SignedParams;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.protocols.BaseProtocol;
import com.privilin.loginplugin.protocols.ServerResponse;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 领取代金券接口
 *
 */
public final class GetVoucherProtocol extends BaseProtocol {

	public GetVoucherProtocol(Context context) {
		super(ApiUrls.acUrl, context);
	}

	@Override
	protected final TaskResult parseResponse(Object parameters, String json)
			throws JSONException {
		TaskResult result = new TaskResult();
		ServerResponse response = new ServerResponse(json);
		if (response.resultCode == 1000) {
			result.success = true;
			// data is the full result object as JSON text, or null when the reply carries no
			// result.
			result.data = response.result == null ? null : response.result.toString();
		} else if (response.resultCode == 1001) {
			result.success = false;
			result.code = response.resultCode;
			result.message = response.error;
		} else if (response.resultCode == 1002) {
			result.success = false;
			result.code = response.resultCode;
			result.message = Messages.msgServerException;
		} else if (response.resultCode == 1003) {
			result.success = false;
			result.code = response.resultCode;
			result.message = Messages.msgSessionExpired;
			Intent intent = new Intent();
			intent.setAction(context.getPackageName() + ".logout");
			context.sendBroadcast(intent);
		} else if (response.resultCode == 1004) {
			result.success = false;
			result.code = response.resultCode;
			result.message = Messages.msgVoucherExpired;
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
		HashMap<String, Object> params = (HashMap<String, Object>) getInput();
		AppInfo appInfo = (AppInfo) params.get("appInfo");
		VoucherBean vocher = (VoucherBean) params.get("voucher");
		List<NameValuePair> itemParams = new ArrayList<NameValuePair>();

		PayUtils.addParam(itemParams, "cfg", appInfo.appId);

		PayUtils.addEncodedParam(itemParams, "nea", ZHLoginSDK.getInstance().getChannel());

		// ixq and dr both come from the SDK's current DeviceInfo, one through encodeOrderParams
		// and one through encodeDeviceInfo; the input map supplies no device info.
		PayUtils.addParam(itemParams, "ixq",
				PayUtils.encodeOrderParams(ZHLoginSDK.getInstance().getDeviceInfo()));
		PayUtils.addParam(itemParams, "dr",
				PayUtils.encodeDeviceInfo(ZHLoginSDK.getInstance().getDeviceInfo()));

		final String version = "1.1.9.7";
		PayUtils.addParam(itemParams, "sq", version);

		ZHLoginSDK login = ZHLoginSDK.getInstance();

		// The user name is always sent here, whatever the secure level.
		PayUtils.addEncodedParam(itemParams, "un", ZHLoginSDK.getUserInfo().userName);

		// The voucher's id and type identify which voucher to claim; a missing "voucher" entry in
		// the input makes this line throw NullPointerException.
		PayUtils.addParam(itemParams, "vi", vocher.getId());
		PayUtils.addParam(itemParams, "vot", vocher.getVoucher_type());

		SignedParams pt = ZHEngyptor.encryptParams(itemParams, "uks");

		List<NameValuePair> postParams = pt.toPairs();
		String token = ZHLoginSDK.getInstance().getUserRecordStore().getToken();
		List<NameValuePair> cParams = new ArrayList<NameValuePair>();
		if (token != null) {
			PayUtils.addParam(cParams, "token", token);
		}
		// Here oc is added before request_source, the reverse of the other protocols; the pair
		// order inside the encrypted group follows these calls.
		PayUtils.addEncodedParam(cParams, "oc", ZHLoginSDK.getInstance().getInitChannelId());
		PayUtils.addParam(cParams, "request_source", ZHLoginSDK.getInstance().getAppInfo()
				.getRequestSource());
		postParams.addAll(ZHEngyptor.encryptValues(cParams));
		postParams.add(new BasicNameValuePair("a", "get_voucher"));
		return postParams;
	}

	@Override
	protected final String getTag() {
		return "领取代金券";
	}

}
