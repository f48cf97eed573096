/*
 * Builds the request for the preferential top-up activity and turns the server's answer into an
 * ActivityInfo. BaseProtocol drives the calls. getPostParams reads the "appInfo" entry of the
 * input map along with the SDK singleton's token, channel and user info. parseResponse maps the
 * result code onto a TaskResult. On code 1000 the charge-back card fields fill a PropsInfo, and
 * the activity fields fill the titles, the VIP text and two price lists. Code 1003 also broadcasts
 * a logout intent.
 */
package com.privilin.payPlugin.protocol.getactivity;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.api.ApiUrls;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.protocols.BaseProtocol;
import com.privilin.loginplugin.protocols.ServerResponse;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 *
 * 请求活动信息请求
 */
public final class GetActivityProtocol extends BaseProtocol
{

	public GetActivityProtocol(Context context)
	{
		// Posts to ApiUrls.acUrl, the same endpoint the recharge-record request uses; the two
		// requests differ in the "a" pair each one appends last.
		super(ApiUrls.acUrl, context);
	}

	@Override
	protected List getPostParams()
	{
		// getInput must return a HashMap holding an AppInfo under "appInfo"; if that entry is
		// missing, the appInfo field reads below throw NullPointerException.
		HashMap inputData = (HashMap) getInput();
		AppInfo appInfo = (AppInfo) inputData.get("appInfo");
		String session = ZHLoginSDK.getInstance().getUserRecordStore().getToken();
		List params = new ArrayList();
		PayUtils.addParam(params, "ad", appInfo.appId);
		PayUtils.addParam(params, "cd", "1.1.9.7");
		PayUtils.addParam(params, "csd", appInfo.packageName);
		// 加密后的通道号
		PayUtils.addEncodedParam(params, "cl", ZHLoginSDK.getInstance().getChannel());
		int secureLevel = ZHLoginSDK.getInstance().getUserInfo()
				.getSecureLevel();

		// A user id is added only when the secure level is non-zero, so at level 0 the request
		// carries no user id.
		if (secureLevel != 0)
		{
			PayUtils.addEncodedParam(params, "un", ZHLoginSDK.getInstance().getUserInfo()
					.getUserId());
		}
		// The first group goes to ZHEngyptor.encryptParams with "sn", and its pairs start the
		// result. Token and request source are passed through encryptValues separately and
		// appended after it.
		List ret = ZHEngyptor.encryptParams(params, "sn").toPairs();

		List values = new ArrayList();
		// No token pair is sent when the stored token is null.
		if (session != null)
		{
			PayUtils.addParam(values, "token", session);
		}
		PayUtils.addParam(values, "request_source",
				ZHLoginSDK.getInstance().getAppInfo().getRequestSource());
		ret.addAll(ZHEngyptor.encryptValues(values));
		ret.add(new BasicNameValuePair("a", "get_preferential_activity"));
		return ret;
	}

	@Override
	protected String getTag()
	{
		return "获取充返活动";
	}

	@Override
	protected TaskResult parseResponse(Object params, String response)
			throws JSONException
	{
		TaskResult ret = new TaskResult();
		ServerResponse serverResponse = new ServerResponse(response);
		// Only code 1000 sets data; every other code sets success false and leaves data unset.
		if (serverResponse.resultCode == 1000)
		{
			ret.success = true;
			ActivityInfo activityInfo = new ActivityInfo();
			PropsInfo propsInfo = new PropsInfo();
			// Each key is copied only if present, so an absent key keeps the object's existing
			// value instead of causing a JSON lookup failure.
			if (serverResponse.chargeBackCard.has("id"))
			{
				propsInfo.setId(serverResponse.chargeBackCard.getString("id"));
			}
			if (serverResponse.chargeBackCard.has("name"))
			{
				propsInfo.setName(serverResponse.chargeBackCard.getString("name"));
			}
			if (serverResponse.chargeBackCard.has("scale"))
			{
				propsInfo.setScale(serverResponse.chargeBackCard.getString("scale"));
			}
			if (serverResponse.chargeBackCard.has("count"))
			{
				propsInfo.setCount(serverResponse.chargeBackCard.getString("count"));
			}

			activityInfo.setPropsInfo(propsInfo);
			if (serverResponse.chargeBackActivity.has("title"))
			{
				activityInfo
						.setTitle(serverResponse.chargeBackActivity.getString("title"));
			}

			if (serverResponse.chargeBackActivity.has("ltitle"))
			{
				activityInfo.setLandscapeTitle(serverResponse.chargeBackActivity
						.getString("ltitle"));
			}

			if (serverResponse.chargeBackActivity.has("ipad_ltitle"))
			{
				serverResponse.chargeBackActivity.getString("ipad_ltitle");
			}

			if (serverResponse.chargeBackActivity.has("defprice"))
			{
				serverResponse.chargeBackActivity.getString("defprice");
				String defPrice = serverResponse.chargeBackActivity
						.getString("defprice");
				// split takes a regex, so the pipe is escaped. Trailing empty pieces are dropped
				// by split, and leading or inner ones by the check below. For example, "|10|50|"
				// gives "", "10", "50", and the options become {"充10元","送0元","10"} and
				// {"充50元","送0元","50"}.
				String[] prices = defPrice.split("\\|");
				ArrayList priceOptions = new ArrayList();

				for (String element : prices)
				{
					if (!element.equals(""))
					{
						String[] priceAry =
						{ "充" + element + "元", "送0元", element + "" };
						priceOptions.add(priceAry);
					}
				}
				activityInfo.setPriceOptions(priceOptions);
			}

			if (serverResponse.chargeBackActivity.has("banner"))
			{
				serverResponse.chargeBackActivity.getString("banner");
			}
			if (serverResponse.chargeBackActivity.has("banner2"))
			{
				serverResponse.chargeBackActivity.getString("banner2");
			}
			if (serverResponse.chargeBackActivity.has("banner3"))
			{
				serverResponse.chargeBackActivity.getString("banner3");
			}
			if (serverResponse.chargeBackActivity.has("banner4"))
			{
				serverResponse.chargeBackActivity.getString("banner4");
			}
			if (serverResponse.chargeBackActivity.has("price"))
			{
				serverResponse.chargeBackActivity.getString("price");
			}
			if (serverResponse.chargeBackActivity.has("vip_privilege"))
			{
				activityInfo.setVipPrivilege(serverResponse.chargeBackActivity
						.getString("vip_privilege"));
			}

			if (serverResponse.chargeBackActivity.has("actprice"))
			{
				String actPrice = serverResponse.chargeBackActivity
						.getString("actprice");
				// An empty string leaves the activity price list at its default instead of being
				// handed to the JSON parser.
				if (!actPrice.equals(""))
				{
					// actprice holds JSON text: an array of arrays whose first three entries
					// become one String[]. For example, [["10","2","12"]] yields one entry
					// {"10","2","12"}. An inner array shorter than three entries, or an element
					// that is not an array, throws and aborts the whole parse.
					JSONArray preferArray = new JSONArray(actPrice);
					JSONArray everyArray;
					ArrayList priceOptions = new ArrayList();
					for (int i = 0; i < preferArray.length(); i++)
					{
						everyArray = (JSONArray) preferArray.get(i);
						String[] everyEle =
						{ everyArray.getString(0), everyArray.getString(1),
								everyArray.getString(2) };
						priceOptions.add(everyEle);
					}
					activityInfo.setActivityPrices(priceOptions);
				}
			}
			ret.data = activityInfo;
		}
		else if (serverResponse.resultCode == 1001)
		{
			ret.success = false;
			ret.code = serverResponse.resultCode;
			ret.message = serverResponse.error;
		}
		else if (serverResponse.resultCode == 1002)
		{
			ret.success = false;
			ret.code = serverResponse.resultCode;
			ret.message = Messages.msgServerException;
		}
		else if (serverResponse.resultCode == 1003)
		{
			ret.success = false;
			ret.code = serverResponse.resultCode;
			ret.message = Messages.msgSessionExpired;
			// Session expiry also broadcasts an intent whose action is the host package name plus
			// ".logout", for example "com.example.game.logout", so receivers in that app can
			// react.
			Intent intent = new Intent();
			intent.setAction(context.getPackageName() + ".logout");
			context.sendBroadcast(intent);
		}
		else
		{
			ret.success = false;
			ret.code = serverResponse.resultCode;
			ret.message = serverResponse.error;
		}
		// Codes outside 1000–1003 fail with the returned code and the server's error message.
		return ret;
	}
}
