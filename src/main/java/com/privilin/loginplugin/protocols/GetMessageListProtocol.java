/*
 * Fetches a page of the user's push messages and turns each entry into a PushBean whose payload
 * depends on its type. requestMessages stores the AppInfo, status filter and page number in the
 * map given to execute. getPostParams reads them back via getInput and builds the signed and
 * encrypted form sent with action get_message_list. On code 1000, parseResponse places a
 * List<PushBean> in taskResult.data; any other code yields an error result.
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
import com.privilin.loginplugin.bean.ImageAndTextMessage;
import com.privilin.loginplugin.bean.PushBean;
import com.privilin.loginplugin.bean.VoucherBean;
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

public final class GetMessageListProtocol extends BaseProtocol {



	public GetMessageListProtocol(Context context) {
		super(ApiUrls.acUrl, context);
	}

	/**
	 * status and pagenum are passed through unchanged as strings and become the mss and pm pairs;
	 * the AppInfo captured here supplies the appId.
	 */
	@SuppressWarnings("unchecked")
	public final void requestMessages(String status, String pagenum) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
		params.put("messageStatus", status);
		params.put("pagenum", pagenum);
		execute(params);
	}

	@SuppressWarnings({"unchecked" })
	@Override
	protected final String getTag() {
		return "获取消息列表";
	}
	
	@Override
	protected final TaskResult parseResponse(Object response, String content)
			throws JSONException {
		TaskResult taskResult = new TaskResult();
		ServerResponse serverResponse = new ServerResponse(content);
		// Created before the branch, so a success reply with no message_infos still yields an
		// empty list rather than null.
		List<PushBean> pushlist = new ArrayList<PushBean>();
		PushBean pushbean;
		if (serverResponse.resultCode == 1000) {
			taskResult.success = true;
			JSONObject jobject = serverResponse.result;
			if (jobject.has("message_total_num")) {
				@SuppressWarnings("unused")
				int message_total_num =jobject.getInt("message_total_num");
			}
			if (jobject.has("message_total_page_num")) {
				@SuppressWarnings("unused")
				int message_total_page_num=jobject.getInt("message_total_page_num");
			}
			// Entries keep the server's order, and every entry is added. An entry whose type
			// matches no case carries only its type and push time.
			if (jobject.has("message_infos")) {
				JSONArray infosArr = jobject.getJSONArray("message_infos");
				for (int i=0;i<infosArr.length();i++) {
					pushbean=new PushBean();
					// Each optional field is read only when its key is present, so a missing key
					// leaves the bean's default instead of throwing.
					if(infosArr.getJSONObject(i).has("type"))
					pushbean.setType(infosArr.getJSONObject(i).getInt("type"));
					if(infosArr.getJSONObject(i).has("push_time"))
					pushbean.setPushTime(infosArr.getJSONObject(i).getLong("push_time"));
					// The type picks the payload: 0 and 1 read image_and_text_message, 2 and 3
					// read voucher_message, and 4 reads prop_message. For example, an entry with
					// type 3 and a voucher_message object gets a VoucherBean and nothing else.
					switch (pushbean.getType()) {
					case 0:
					case 1:
						if(infosArr.getJSONObject(i).has("image_and_text_message")){
							ImageAndTextMessage itm = new ImageAndTextMessage();
							JSONObject jo = infosArr.getJSONObject(i).getJSONObject("image_and_text_message");
							if(jo.has("id"))
							itm.setId(jo.getString("id"));
							if(jo.has("title"))
							itm.setTitle(jo.getString("title"));
							if(jo.has("content"))
							itm.setContent(jo.getString("content"));
							if(jo.has("display_type"))
							itm.setDisplayType(Integer.parseInt(jo.getString("display_type")));
							if(jo.has("vertical_picture_url"))
							itm.setvPictrueUrl(jo.getString("vertical_picture_url"));
							if(jo.has("horizontal_picture_url"))
							itm.sethPictrueUrl(jo.getString("horizontal_picture_url"));
							if(jo.has("click_url"))
							itm.setClickUrl(jo.getString("click_url"));
							if(jo.has("click_type"))
							itm.setClickType(jo.getString("click_type"));
							pushbean.setImageAndTextMessage(itm);
						}
						break;
					case 2:
					case 3:
						if(infosArr.getJSONObject(i).has("voucher_message")){
							JSONObject jo = infosArr.getJSONObject(i).getJSONObject("voucher_message");
							VoucherBean voucherbean = new VoucherBean();
							if(jo.has("id"))
								voucherbean.setId(jo.getString("id"));
							if(jo.has("title"))
								voucherbean.setTitle(jo.getString("title"));
							// The voucher's own type field is separate from the entry type used by
							// the switch.
							if(jo.has("type"))
								voucherbean.setVoucher_type(jo.getString("type"));
							if(jo.has("amount"))
								voucherbean.setAmount(jo.getString("amount"));
							if(jo.has("app_num"))
								voucherbean.setApp_num(jo.getString("app_num"));
							if(jo.has("app_name"))
								voucherbean.setApp_name(jo.getString("app_name"));
							if(jo.has("begin_time"))
								voucherbean.setBegin_time(jo.getString("begin_time"));
							if(jo.has("end_time"))
								voucherbean.setEnd_time(jo.getString("end_time"));	
							pushbean.setVoucher(voucherbean);
						}
						break;
					case 4:
						// Prop keys here carry a prop_ prefix, the same ones GetPropsListProtocol
						// reads from prop_info; that protocol takes prop_type from the outer entry
						// instead.
						if(infosArr.getJSONObject(i).has("prop_message")){
							JSONObject jo =infosArr.getJSONObject(i).getJSONObject("prop_message");
							PropsInfo propsInfo=new PropsInfo();
							if(jo.has("prop_id"))
								propsInfo.setId(jo.getString("prop_id"));
							if(jo.has("prop_title"))
								propsInfo.setName(jo.getString("prop_title"));
							if(jo.has("prop_type"))
								propsInfo.setPropsType(jo.getString("prop_type"));
							if(jo.has("prop_scale"))
								propsInfo.setScale(jo.getString("prop_scale"));
							if(jo.has("prop_rule"))
								propsInfo.setRule(jo.getString("prop_rule"));
							if(jo.has("prop_begin_time"))
								propsInfo.setBegin_time(jo.getString("prop_begin_time"));
							if(jo.has("prop_time"))
								propsInfo.setTime(jo.getString("prop_time"));
							if(jo.has("prop_state"))
								propsInfo.setState(jo.getString("prop_state"));
							pushbean.setProps(propsInfo);
						}
						break;
					default:
						break;
					}
					pushlist.add(pushbean);
				}
			}
			taskResult.data = pushlist;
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

	@SuppressWarnings({"unchecked" })
	@Override
	protected final List getPostParams() {
		// Unchecked cast: expects the Object map built by requestMessages, with appInfo as an
		// AppInfo and the other two values as Strings.
		HashMap<String, Object> input = (HashMap<String, Object>) getInput();
		AppInfo appInfo =(AppInfo) input.get("appInfo");
		String auth_status =(String) input.get("messageStatus");
		String pagenum = (String) input.get("pagenum");
		String token = ZHLoginSDK.getInstance().getUserRecordStore().getToken();

		List ceilList; // 最终用于发送web请求的参数
		List baseList = null; // 存放需要加密的参数
		List urlList = null;
		List validatData = null;

		// 正文参数
		baseList = new ArrayList<NameValuePair>();

		// The appId comes from the AppInfo stored at request time, while request_source below
		// comes from the SDK's current AppInfo.
		PayUtils.addParam((List<NameValuePair>) baseList, "cfg", appInfo.appId);

		String enc_e_a = ZHLoginSDK.getInstance().getChannel();
		// nea is skipped when the channel is empty or null; checking "" first is harmless because
		// "".equals(null) is false.
		if (!"".equals(enc_e_a) && enc_e_a != null) {
			PayUtils.addEncodedParam((List<NameValuePair>) baseList, "nea",
					enc_e_a);
		}

		PayUtils.addParam((List<NameValuePair>) baseList, "ixq",
				PayUtils.encodeOrderParams(ZHLoginSDK.getInstance().getDeviceInfo()));
		PayUtils.addParam((List<NameValuePair>) baseList, "dr",
				PayUtils.encodeDeviceInfo(ZHLoginSDK.getInstance().getDeviceInfo()));
		PayUtils.addParam((List<NameValuePair>) baseList, "sq",
				"1.1.9.7");

		// The user id is read from ZHUserInfo, not from the request input.
		PayUtils.addParam((List<NameValuePair>) baseList, "un", ZHUserInfo.getInstance().getUserId());
		PayUtils.addParam((List<NameValuePair>) baseList, "mss",		auth_status);
		PayUtils.addParam((List<NameValuePair>) baseList, "pm",
				pagenum);
		// Everything in baseList is signed and encrypted as one group under "uks"; toPairs returns
		// the list that the remaining pairs are appended to.
		SignedParams signParams = ZHEngyptor.encryptParams(
				(List<NameValuePair>) baseList, "uks");
		validatData = signParams.toPairs();

		urlList = new ArrayList<NameValuePair>();
		// The token travels in the value-encrypted group, not the signed one, and is left out
		// entirely when none is stored.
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
		ceilList.add(new BasicNameValuePair("a", "get_message_list"));
		return ceilList;
	}
}
