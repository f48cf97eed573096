/*
 * Requests a page of vouchers from ApiUrls.acUrl and turns the reply into a ResponseBean holding
 * one VoucherBean per entry. getPostParams expects getInput to be a map with appInfo plus a
 * voucher VoucherBean whose type, search type and page number go into the request. parseResponse
 * stores the page total and voucher count on the bean and builds the list. Unlike the user-info
 * request, success writes nothing to ZHUserInfo, and the caller gets everything through
 * TaskResult.data. A session-expired code broadcasts the package's logout action.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.api.ApiUrls;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.bean.ResponseBean;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public final class GetVoucherListProtocol extends BaseProtocol {

	public GetVoucherListProtocol(Context context) {
		super(ApiUrls.acUrl, context);
	}

	@Override
	protected final TaskResult parseResponse(Object paramObject1, String paramObject2) throws JSONException {
		TaskResult localTaskResult = new TaskResult();
		ServerResponse localServerResponse = new ServerResponse(paramObject2);
		// The list is created up front so getList().add below always has a target.
		ResponseBean localResponseBean = new ResponseBean();
		localResponseBean.setList(new ArrayList<>());
		// Starts as an empty array, so a success reply without voucher_list yields a bean with an
		// empty list instead of failing.
		JSONArray localJSONArray = new JSONArray();
		if (localServerResponse.resultCode == 1000) {
			localTaskResult.success = true;
			// total_page_num is kept through setToken and voucher_num through setStatus, so
			// callers read them back with getToken and getStatus. Both stay unset when absent.
			if (localServerResponse.result.has("total_page_num"))
				localResponseBean.setToken(localServerResponse.result.getString("total_page_num"));
			if (localServerResponse.result.has("voucher_num"))
				localResponseBean.setStatus(localServerResponse.result.getString("voucher_num"));
			if (localServerResponse.result.has("voucher_list"))
				localJSONArray = localServerResponse.result.getJSONArray("voucher_list");
			// Each array entry must be a JSON object, or getJSONObject throws JSONException.
			// Within an entry, missing keys leave that VoucherBean field unset. For example, an
			// array of two entries gives a list of two beans in array order.
			for (int i = 0; i < localJSONArray.length(); i++) {
				VoucherBean localVoucherBean = new VoucherBean();
				if (localJSONArray.getJSONObject(i).has("id"))
					localVoucherBean.setId(localJSONArray.getJSONObject(i).getString("id"));
				if (localJSONArray.getJSONObject(i).has("title"))
					localVoucherBean.setTitle(localJSONArray.getJSONObject(i).getString("title"));
				if (localJSONArray.getJSONObject(i).has("type"))
					localVoucherBean.setType(localJSONArray.getJSONObject(i).getString("type"));
				if (localJSONArray.getJSONObject(i).has("amount"))
					localVoucherBean.setAmount(localJSONArray.getJSONObject(i).getString("amount"));
				if (localJSONArray.getJSONObject(i).has("app_num"))
					localVoucherBean.setApp_num(localJSONArray.getJSONObject(i).getString("app_num"));
				if (localJSONArray.getJSONObject(i).has("app_name"))
					localVoucherBean.setApp_name(localJSONArray.getJSONObject(i).getString("app_name"));
				if (localJSONArray.getJSONObject(i).has("begin_time"))
					localVoucherBean.setBegin_time(localJSONArray.getJSONObject(i).getString("begin_time"));
				if (localJSONArray.getJSONObject(i).has("end_time"))
					localVoucherBean.setEnd_time(localJSONArray.getJSONObject(i).getString("end_time"));
				localResponseBean.getList().add(localVoucherBean);
			}
			localTaskResult.data = localResponseBean;
		} else if (localServerResponse.resultCode == 1001) {
			localTaskResult.success = false;
			localTaskResult.code = localServerResponse.resultCode;
			localTaskResult.message = localServerResponse.error;
		} else if (localServerResponse.resultCode == 1002) {
			localTaskResult.success = false;
			localTaskResult.code = localServerResponse.resultCode;
			localTaskResult.message = Messages.msgServerException;
		} else if (localServerResponse.resultCode == 1003) {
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

	@Override
	protected final List getPostParams() {
		// The input must be a HashMap holding appInfo and voucher. A missing voucher makes the
		// getVoucher_type call below throw NullPointerException.
		HashMap<String, Object> map = (HashMap<String, Object>) getInput();
		AppInfo appInfo = (AppInfo) map.get("appInfo");
		VoucherBean voucherBean = (VoucherBean) map.get("voucher");
		ArrayList<BasicNameValuePair> post_param_ks = new ArrayList<BasicNameValuePair>();
		PayUtils.addParam(post_param_ks, "cfg", appInfo.appId);
		// Unlike GetUserInfoProtocol, nea is added here without checking for a null or empty
		// channel.
		PayUtils.addEncodedParam(post_param_ks, "nea", ZHLoginSDK.getInstance().getChannel());
		PayUtils.addParam(post_param_ks, "ixq", PayUtils.encodeOrderParams(ZHLoginSDK.getInstance().getDeviceInfo()));
		PayUtils.addParam(post_param_ks, "dr", PayUtils.encodeDeviceInfo(ZHLoginSDK.getInstance().getDeviceInfo()));
		PayUtils.addParam(post_param_ks, "sq", "1.1.9.7");
		ZHLoginSDK.getInstance();
		PayUtils.addEncodedParam(post_param_ks, "un", ZHLoginSDK.getUserInfo().getUserId());
		PayUtils.addParam(post_param_ks, "vot", voucherBean.getVoucher_type());
		PayUtils.addParam(post_param_ks, "st", voucherBean.getSearch_type());
		// pm carries the requested page number. Together with vot and st it goes into the ks group
		// passed to encryptParams with "uks".
		PayUtils.addParam(post_param_ks, "pm", voucherBean.getPagenum());
		List<BasicNameValuePair> localList = ZHEngyptor.encryptParams(post_param_ks, "uks").toPairs();
		String post_param_token = ZHLoginSDK.getInstance().getUserRecordStore().getToken();
		ArrayList<BasicNameValuePair> post_param_kc = new ArrayList<BasicNameValuePair>();
		// With no stored token the token pair is omitted rather than sent empty.
		if (post_param_token != null) {
			PayUtils.addParam(post_param_kc, "token", post_param_token);
		}
		PayUtils.addEncodedParam(post_param_kc, "oc", ZHLoginSDK.getInstance().getInitChannelId());
		PayUtils.addParam(post_param_kc, "request_source", ZHLoginSDK.getInstance().getAppInfo().getRequestSource());
		localList.addAll(ZHEngyptor.encryptValues(post_param_kc));
		// The plain action pair get_vouchers is appended after both ZHEngyptor calls.
		localList.add(new BasicNameValuePair("a", "get_vouchers"));
		return localList;
	}

	@Override
	protected final String getTag() {
		return "代金券列表查询";
	}

}
