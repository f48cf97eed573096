/*
 * Submits a consume order and reports the money figure the server returns. submitConsume gathers
 * the caller's order details with the current user name, token, app id, channel and voucher into a
 * map passed to execute. getPostParams reads that map back through getInput and builds a signed
 * list plus an encrypted list, ending in the "xorder_consume" action. parseResponse turns the
 * result code into a TaskResult, and code 1003 also sends a logout broadcast.
 */
package com.privilin.payPlugin.protocol;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.api.ApiUrls;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.encrypt.util.SignedParams;
import com.privilin.loginplugin.encrypt.util.SystemPropertyReader;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.manager.MessageBridge;
import com.privilin.loginplugin.protocols.BaseProtocol;
import com.privilin.loginplugin.protocols.ServerResponse;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.transition.DeviceInfo;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public final class ConsumeRequest extends BaseProtocol {
    public ConsumeRequest(Context context) {
        super(ApiUrls.acUrl, context);
    }

    /**
     * voucher must be non-null because getPostParams reads its id and type without a check; user
     * name and token are read here, at submit time, not when the body is built.
     */
    public final void submitConsume(String user_orderid, String money, String product_name, String notify_msg,
                                    String remark, DeviceInfo info,
                                    String userParam, VoucherBean voucher) {

        ZHLoginSDK.getInstance();
        ZHUserInfo userInfo = ZHLoginSDK.getUserInfo();
        String yz = ZHLoginSDK.getInstance().getUserRecordStore().getToken();
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("userName", userInfo.userName);
        param.put("pwd", null);
        param.put("token", yz);
        param.put("appId", ZHLoginSDK.getInstance().getAppInfo().appId);
        param.put("consumeCoins", money);
        param.put("goodName", product_name);
        param.put("goodDes", notify_msg);
        param.put("other", remark);
        param.put("user_orderid", user_orderid);
        param.put("devInfo", info);
        param.put("channelID", ZHLoginSDK.getInstance().getChannel());
        param.put("userParam", userParam);
        param.put("voucher", voucher);

        execute(param);
    }

    @Override
    protected final String getTag() {
        return "\u6d88\u8d39";
    }

    @Override
    protected final List getPostParams() {
        // Each value is read under the key submitConsume wrote it with; a key renamed on only one
        // side leaves that field null.
        HashMap<String, Object> params = (HashMap<String, Object>) getInput();
        String qx = (String) params.get("userName");
        String hn = (String) params.get("pwd");
        String did = null;
        String zc = (String) params.get("token");
        // did holds the MessageBridge mid only on a cloud device and stays null otherwise.
        if (ZHLoginSDK.getInstance().isCloudDevice()) {
            did = MessageBridge.getInstance().getMid();
        }
        String xz = (String) params.get("consumeCoins");
        String wh = (String) params.get("goodName");
        String cd = (String) params.get("goodDes");
        String yn = (String) params.get("other");
        String sd = (String) params.get("appId");
        String ud = (String) params.get("user_orderid");
        DeviceInfo devInfo = (DeviceInfo) params.get("devInfo");
        String cl = (String) params.get("channelID");
        // 透传参数
        String km = (String) params.get("userParam");

        VoucherBean voucherData = (VoucherBean) params.get("voucher");
        // These fields are signed together under the "jx" key; user name, password, pass-through
        // parameter and channel go in through addEncodedParam, and the rest through addParam.
        List<NameValuePair> para = new ArrayList<NameValuePair>();
        PayUtils.addEncodedParam(para, "gx", qx);
        PayUtils.addEncodedParam(para, "hn", hn);
        PayUtils.addParam(para, "ud", ud);
        PayUtils.addParam(para, "xz", xz);
        PayUtils.addParam(para, "wh", wh);
        PayUtils.addParam(para, "cd", cd);
        PayUtils.addParam(para, "yn", yn);
        PayUtils.addParam(para, "sd", sd);
        // 设备信息提交
        PayUtils.addParam(para, "div", PayUtils.encodeDeviceInfo(devInfo));
        // devInfo is sent twice in two encodings: "div" from encodeDeviceInfo and "fc" from
        // encodeOrderParams.
        PayUtils.addParam(para, "fc", PayUtils.encodeOrderParams(devInfo));
        PayUtils.addEncodedParam(para, "km", km);
        PayUtils.addEncodedParam(para, "cl", cl);
        PayUtils.addParam(para, "tk", zc);
        PayUtils.addParam(para, "acs", "1.1.9.7");
        SignedParams signedParams = ZHEngyptor.encryptParams(para, "jx");

        List<NameValuePair> ps = signedParams.toPairs();
        // This list is encrypted value by value and appended after the signed pairs; its "did"
        // entry comes from the ro.droid4x.did system property, not from the local did.
        List<NameValuePair> values = new ArrayList<NameValuePair>();
        PayUtils.addParam(values, "vi", voucherData.getId());
        PayUtils.addParam(values, "vot", voucherData.getVoucher_type());
        PayUtils.addParam(values, "did", SystemPropertyReader.get("ro.droid4x.did"));
        // yun is "1" on a cloud device, with yun_source set when a mid was read, and "0" in every
        // other case.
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
        PayUtils.addParam(values, "request_source", ZHLoginSDK.getInstance().getAppInfo().getRequestSource());
        PayUtils.addEncodedParam(values, "oc", ZHLoginSDK.getInstance().getInitChannelId());
        List<NameValuePair> eValues = ZHEngyptor.encryptValues(values);
        ps.addAll(eValues);
        // The action pair is added last and bypasses both encryption steps.
        ps.add(new BasicNameValuePair("a", "xorder_consume"));
        return ps;
    }

    @Override
    protected final TaskResult parseResponse(Object jsonResult, String json) throws JSONException {
        TaskResult r = new TaskResult();
        ServerResponse serverResponse = new ServerResponse(json);
        // On success r.data is the result's "money" string, and getString throws if that key is
        // absent; when the reply has no result, r.data is left untouched.
        if (serverResponse.resultCode == 1000) {
            r.success = true;
            if (serverResponse.result != null) {
                r.data = serverResponse.result.getString("money");
            }
        } else if (serverResponse.resultCode == 1001) {
            r.success = false;
            // Code 1001 is narrowed: an inner result of "5" is reported as code 5 so callers can
            // tell it apart. A missing result or "result" key is reported as code 1001.
            if (serverResponse.result != null && "5".equals(serverResponse.result.optString("result"))) {
                r.code = 5;
            } else {
                r.code = serverResponse.resultCode;
            }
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
            // The action joins the package name and ".logout"; for example, com.example.game
            // becomes com.example.game.logout.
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
