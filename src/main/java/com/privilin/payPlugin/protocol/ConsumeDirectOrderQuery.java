/*
 * Sends a lookup for one direct-charge order for the logged-in user and turns the reply into a
 * TaskResult. submitOrderQuery packs the order id, the app id and the current ZHUserInfo into a
 * map and hands it to execute. getPostParams reads that map back through getInput to build the
 * request body, and parseResponse maps the server's result code onto the result. A successful
 * reply also writes any vip fields it carries into the shared ZHUserInfo singleton.
 */
package com.privilin.payPlugin.protocol;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.api.ApiUrls;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.encrypt.util.SignedParams;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.manager.MessageBridge;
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

public final class ConsumeDirectOrderQuery extends BaseProtocol {

    /**
     * Every request goes to ApiUrls.acUrl; the trailing "a" pair built in getPostParams picks the
     * server action.
     */
    public ConsumeDirectOrderQuery(Context context) {
        super(ApiUrls.acUrl, context);
    }

    /**
     * The user object is stored at submit time, and getPostParams reads userName from it, so it
     * must be non-null.
     */
    public final void submitOrderQuery(String cc) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("orderid", cc);
        param.put("appId", ZHLoginSDK.getInstance().getAppInfo().appId);
        ZHLoginSDK.getInstance();
        ZHUserInfo userInfo = ZHLoginSDK.getUserInfo();
        param.put("userInfo", userInfo);
        execute(param);
    }

    @Override
    protected final String getTag() {
        return "\u6d88\u8d39\u76f4\u5145\u8ba2\u5355\u67e5\u8be2";
    }

    @Override
    protected final List getPostParams() {
        HashMap<String, Object> param = (HashMap<String, Object>) getInput();
        String cc = (String) param.get("orderid");
        String sd = (String) param.get("appId");
        // did stays null unless the device is a cloud device, in which case it holds the mid from
        // MessageBridge.
        String did = null;
        if (ZHLoginSDK.getInstance().isCloudDevice()) {
            did = MessageBridge.getInstance().getMid();
        }
        String yz = ZHLoginSDK.getInstance().getUserRecordStore().getToken();

        ZHUserInfo userInfo = (ZHUserInfo) param.get("userInfo");

        // These fields are signed together under the "qm" key by ZHEngyptor.encryptParams and go
        // out through SignedParams.toPairs, not as raw pairs.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        PayUtils.addParam(params, "mn", cc);
        PayUtils.addParam(params, "zp", sd);
        PayUtils.addEncodedParam(params, "yx", userInfo.userName);
        PayUtils.addParam(params, "tk", yz);
        PayUtils.addParam(params, "sde", PayUtils.encodeOrderParams(ZHLoginSDK.getInstance().getDeviceInfo()));
        // 设备信息提交
        PayUtils.addParam(params, "ssd", PayUtils.encodeDeviceInfo(ZHLoginSDK.getInstance().getDeviceInfo()));
        // 设置支付版本号
        PayUtils.addParam(params, "wa", "1.1.9.7");
        SignedParams signedParams = ZHEngyptor.encryptParams(params, "qm");
        List<NameValuePair> ps = signedParams.toPairs();
        // This second list is encrypted value by value and appended after the signed pairs; the
        // token is added here only when non-null, while the signed list always has a "tk" entry.
        List<NameValuePair> values = new ArrayList<NameValuePair>();
        if (yz != null) {
            PayUtils.addParam(values, "token", yz);
        }
        // On a cloud device yun is "1" and yun_source carries the mid when one was read; in every
        // other case yun is "0".
        if (ZHLoginSDK.getInstance().isCloudDevice()) {
            PayUtils.addParam(values, "yun", "1");
            if (did != null) {
                PayUtils.addParam(values, "yun_source", did);
            }
        } else {
            if (PayUtils.isSdkPackage(context)) {
                PayUtils.addParam(values, "yun", "0");
                if (did != null) {
                    PayUtils.addParam(values, "yun_source", did);
                }
            } else {
                PayUtils.addParam(values, "yun", "0");
            }
        }
        PayUtils.addEncodedParam(values, "oc", ZHLoginSDK.getInstance().getInitChannelId());
        PayUtils.addParam(values, "request_source", ZHLoginSDK.getInstance().getAppInfo().getRequestSource());
        List<NameValuePair> eValues = ZHEngyptor.encryptValues(values);
        ps.addAll(eValues);
        // The action pair is added after both encryption steps, so it is sent as written.
        ps.add(new BasicNameValuePair("a", "gtdorder"));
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
                // getString throws JSONException when a key is missing, so orderid, money and
                // status are required in a successful result.
                values.put("orderid", serverResponse.result.getString("orderid"));
                values.put("money", serverResponse.result.getString("money"));
                values.put("status", serverResponse.result.getString("status"));
                // The optional vip fields go into the ZHUserInfo singleton, not into the returned
                // map, so the map always holds exactly three keys.
                if (serverResponse.result.has("viplevel")) {
                    ZHUserInfo.getInstance().setViplevel(serverResponse.result.getString("viplevel"));
                }
                if (serverResponse.result.has("upneedmoney")) {
                    ZHUserInfo.getInstance().setUpneedmoney(serverResponse.result.getString("upneedmoney"));
                }
                if (serverResponse.result.has("levelneedmoney")) {
                    ZHUserInfo.getInstance().setLevelneedmoney(serverResponse.result.getString("levelneedmoney"));
                }
                r.data = values;
            }
            // Unlike the failure branches, success leaves r.code unset and still copies the
            // server's error text into r.message.
            r.message = serverResponse.error;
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
            // The action is the host package name plus ".logout"; for example, package
            // com.example.game broadcasts com.example.game.logout.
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
