/*
 * Queries a consume order by id and returns its order id, money and status, plus any vip fields,
 * in a map. There is no submit method here: the caller must pass execute a map with "orderid" and
 * "appId" keys, which getPostParams reads back through getInput. No token, user name or
 * cloud-device fields are sent.
 */
package com.privilin.payPlugin.protocol;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.api.ApiUrls;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.encrypt.util.SignedParams;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.protocols.BaseProtocol;
import com.privilin.loginplugin.protocols.ServerResponse;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public final class ConsumeOrderQuery extends BaseProtocol {

    public ConsumeOrderQuery(Context context) {
        super(ApiUrls.acUrl, context);
    }

    @Override
    protected final String getTag() {
        return "\u6d88\u8d39\u8ba2\u5355\u67e5\u8be2";
    }

    @Override
    protected final List getPostParams() {
        // Both casts assume the input is a HashMap holding String values under these keys; a
        // missing key gives null for that field.
        HashMap<String, Object> param = (HashMap<String, Object>) getInput();
        String ef = (String) param.get("orderid");
        String gh = (String) param.get("appId");

        // These fields are signed together under the "ik" key; request_source and oc follow as a
        // separately encrypted list.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        PayUtils.addParam(params, "ef", ef);
        PayUtils.addParam(params, "gh", gh);
        PayUtils.addParam(params, "se", PayUtils.encodeOrderParams(ZHLoginSDK.getInstance().getDeviceInfo()));
        // 设备信息提交
        PayUtils.addParam(params, "dd", PayUtils.encodeDeviceInfo(ZHLoginSDK.getInstance().getDeviceInfo()));
        // 设置支付版本号
        PayUtils.addParam(params, "wq", "1.1.9.7");
        SignedParams signedParams = ZHEngyptor.encryptParams(params, "ik");
        List<NameValuePair> values = new ArrayList<NameValuePair>();
        PayUtils.addParam(values, "request_source", ZHLoginSDK.getInstance().getAppInfo().getRequestSource());
        PayUtils.addEncodedParam(values, "oc", ZHLoginSDK.getInstance().getInitChannelId());
        List<NameValuePair> ps = signedParams.toPairs();
        List<NameValuePair> eValues = ZHEngyptor.encryptValues(values);
        ps.addAll(eValues);
        // The action pair is added after encryption and selects the order-query action on the
        // shared acUrl endpoint.
        ps.add(new BasicNameValuePair("a", "gtorder"));
        return ps;
    }

    @Override
    protected final TaskResult parseResponse(Object jsonResult, String json) throws JSONException {
        TaskResult r = new TaskResult();
        ServerResponse serverResponse = new ServerResponse(json);
        if (serverResponse.resultCode == 1000) {
            r.success = true;
            if (serverResponse.result != null) {
                Map<String, String> values = new HashMap<String, String>();
                // orderid, money and status are read with getString, so all three must be present;
                // a missing key throws JSONException out of parseResponse.
                values.put("orderid", serverResponse.result.getString("orderid"));
                values.put("money", serverResponse.result.getString("money"));
                values.put("status", serverResponse.result.getString("status"));
                // Here the optional vip fields are returned to the caller in the map rather than
                // written to ZHUserInfo, so the map holds three to six keys.
                if (serverResponse.result.has("viplevel")) {
                    values.put("viplevel", serverResponse.result.getString("viplevel"));
                }
                if (serverResponse.result.has("upneedmoney")) {
                    values.put("upneedmoney", serverResponse.result.getString("upneedmoney"));
                }
                if (serverResponse.result.has("levelneedmoney")) {
                    values.put("levelneedmoney", serverResponse.result.getString("levelneedmoney"));
                }
                r.data = values;
            }
        } else if (serverResponse.resultCode == 1001) {
            r.success = false;
            r.code = serverResponse.resultCode;
            r.message = serverResponse.error;
        } else if (serverResponse.resultCode == 1002) {
            r.success = false;
            r.code = serverResponse.resultCode;
            r.message = Messages.msgServerException;
        } else if (serverResponse.resultCode == 1003) {
            r.success = false;
            r.code = serverResponse.resultCode;
            r.message = Messages.msgSessionExpired;
            // 发送用户登出广播
            Intent intent = new Intent();
            // On code 1003 the session-expired message is returned, and a broadcast with action
            // "<package>.logout" is sent for any receiver registered on it.
            intent.setAction(context.getPackageName() + ".logout");
            context.sendBroadcast(intent);
        } else {
            r.success = false;
            r.code = serverResponse.resultCode;
            r.message = serverResponse.error;
        }
        return r;
    }

}
