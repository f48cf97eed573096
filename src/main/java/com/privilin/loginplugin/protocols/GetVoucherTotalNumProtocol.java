/*
 * Asks ApiUrls.acUrl for the total number of vouchers and records it both in the ZHUserInfo
 * singleton and as the TaskResult data. requestVoucherTotal places the AppInfo and the caller's
 * VoucherBean in the map passed to execute. getPostParams reads them back and sends the voucher
 * type and search type, with no page number. parseResponse turns the reply into a count string,
 * and a session-expired code broadcasts the package's logout action.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.api.ApiUrls;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.bean.ResponseBean;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public final class GetVoucherTotalNumProtocol extends BaseProtocol {

	public GetVoucherTotalNumProtocol(Context context) {
		super(ApiUrls.acUrl, context);
	}

	@Override
	protected final TaskResult parseResponse(Object paramString1, String paramString2) throws JSONException {
		TaskResult localTaskResult = new TaskResult();
		ServerResponse localServerResponse = new ServerResponse(paramString2);
		ResponseBean localResponseBean = new ResponseBean();
		// The bean's status field holds the count as a string and starts at "0".
		localResponseBean.setStatus("0");
		if (localServerResponse.resultCode == 1000) {
			localTaskResult.success = true;
			// The count goes from getInt to a string and is parsed back. For example,
			// voucher_total_num 7 becomes "7", then setVoucherNum(7), and the data is "7". A
			// missing key gives 0, and a non-numeric value makes getInt throw JSONException.
			if (localServerResponse.result.has("voucher_total_num")) {
				localResponseBean.setStatus("" + localServerResponse.result.getInt("voucher_total_num"));
			} else {
				localResponseBean.setStatus("0");
			}
			ZHUserInfo.getInstance().setVoucherNum(Integer.parseInt(localResponseBean.getStatus()));
			// data is the String count, not an Integer, so callers must cast it to String.
			localTaskResult.data = localResponseBean.getStatus();
		} else if (localServerResponse.resultCode == 1001) {
			localTaskResult.success = false;
			localTaskResult.code = localServerResponse.resultCode;
			localTaskResult.message = localServerResponse.error;
		} else if (localServerResponse.resultCode == 1002) {
			localTaskResult.success = false;
			localTaskResult.code = localServerResponse.resultCode;
			localTaskResult.message = Messages.msgServerException;
		} else if (localServerResponse.resultCode == 1003) {
			// 1003 also broadcasts the package name plus ".logout" so logout receivers are
			// notified.
			localTaskResult.success = false;
			localTaskResult.code = localServerResponse.resultCode;
			localTaskResult.message = Messages.msgSessionExpired;
			Intent localIntent = new Intent();
			localIntent.setAction(context.getPackageName() + ".logout");
			context.sendBroadcast(localIntent);
		} else {
			// Codes outside 1000 to 1003 fail with the server's own error text.
			localTaskResult.success = false;
			localTaskResult.code = localServerResponse.resultCode;
			localTaskResult.message = localServerResponse.error;
		}
		return localTaskResult;
	}

	/**
	 * The VoucherBean must be non-null, because getPostParams calls its getters.
	 */
	public final void requestVoucherTotal(VoucherBean paramVoucherBean) {
		HashMap<String, Object> localHashMap = new HashMap<String, Object>();
		localHashMap.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
		localHashMap.put("voucher", paramVoucherBean);
		execute(localHashMap);
	}

	@Override
	protected final List getPostParams() {
		HashMap<String, Object> map = (HashMap<String, Object>) getInput();
		AppInfo appInfo = (AppInfo) map.get("appInfo");
		VoucherBean voucherBean = (VoucherBean) map.get("voucher");
		// The token is read before any pairs are built. If it is null, the token pair is omitted
		// below.
		String  post_param_token = ZHLoginSDK.getInstance().getUserRecordStore().getToken();
		ArrayList<BasicNameValuePair> post_params_ks = new ArrayList<BasicNameValuePair>();
		PayUtils.addParam(post_params_ks, "cfg", appInfo.appId);
		PayUtils.addEncodedParam(post_params_ks, "nea", ZHLoginSDK.getInstance().getChannel());
		PayUtils.addParam(post_params_ks, "ixq", PayUtils.encodeOrderParams(ZHLoginSDK.getInstance().getDeviceInfo()));
		PayUtils.addParam(post_params_ks, "dr", PayUtils.encodeDeviceInfo(ZHLoginSDK.getInstance().getDeviceInfo()));
		PayUtils.addParam(post_params_ks, "sq", "1.1.9.7");
		// Sends only vot and st; unlike the list request there is no pm page number.
		PayUtils.addParam(post_params_ks, "vot", voucherBean.getVoucher_type());
		PayUtils.addParam(post_params_ks, "st", voucherBean.getSearch_type());
		ZHLoginSDK.getInstance();
		PayUtils.addEncodedParam(post_params_ks, "un", ZHLoginSDK.getUserInfo().getUserId());
		List<BasicNameValuePair> localList = ZHEngyptor.encryptParams(post_params_ks, "uks").toPairs();
		ArrayList<BasicNameValuePair> post_params_kc = new ArrayList<BasicNameValuePair>();
		if (post_param_token != null) {
			PayUtils.addParam(post_params_kc, "token",  post_param_token);
		}
		PayUtils.addEncodedParam(post_params_kc, "oc", ZHLoginSDK.getInstance().getInitChannelId());
		PayUtils.addParam(post_params_kc, "request_source", ZHLoginSDK.getInstance().getAppInfo().getRequestSource());
		localList.addAll(ZHEngyptor.encryptValues(post_params_kc));
		// The plain action pair get_voucher_total_num is appended after both ZHEngyptor calls.
		localList.add(new BasicNameValuePair("a", "get_voucher_total_num"));
		return localList;
	}

	@Override
	protected final String getTag() {
		return "获取代金券总数量";
	}

}
