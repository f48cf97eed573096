/*
 * Creates a direct recharge order, with card number, card password and face value fields, and
 * turns the reply into a PayOrder that can carry weixin payment fields. submitDirectRecharge
 * gathers the caller's order, pay type and card values with the current user name, token, app id,
 * channel and voucher into a map passed to execute. getPostParams reads that map back through
 * getInput and builds a signed list plus an encrypted list, ending in the "dorder" action.
 * parseResponse returns the PayOrder as r.data on code 1000 and maps other codes onto failure
 * results.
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
import com.privilin.payPlugin.model.PayOrder;
import com.privilin.payPlugin.model.PayRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class DirectRechargeRequest extends BaseProtocol {
    public DirectRechargeRequest(Context context) {
        super(ApiUrls.acUrl, context);
    }

    /**
     * channel is stored as pay_type and type as type_19; voucher must be non-null because
     * getPostParams reads its id and type without a check.
     */
    public final void submitDirectRecharge(String user_orderid, String money, String product_name, String notify_msg,
                                           String remark, DeviceInfo info, String channel,
                                           String userParam, String type, String cardNum, String cardPwd, String
                                                   cardFee, VoucherBean voucher) {

        ZHLoginSDK.getInstance();
        ZHUserInfo userInfo = ZHLoginSDK.getUserInfo();
        // Token and user name come from the current session at submit time.
        String yz = ZHLoginSDK.getInstance().getUserRecordStore().getToken();
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("userName", userInfo.userName);
        param.put("token", yz);
        param.put("appId", ZHLoginSDK.getInstance().getAppInfo().appId);
        param.put("consumeCoins", money);
        param.put("goodName", product_name);
        param.put("goodDes", notify_msg);
        param.put("other", remark);
        param.put("user_orderid", user_orderid);
        param.put("devInfo", info);
        param.put("channelID", ZHLoginSDK.getInstance().getChannel());
        param.put("pay_type", channel);
        param.put("userParam", userParam);
        param.put("type_19", type);
        param.put("cardNum", cardNum);
        param.put("cardPwd", cardPwd);
        param.put("cardFee", cardFee);
        param.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
        param.put("voucher", voucher);

        execute(param);
    }

    @Override
    protected final String getTag() {
        return "\u76f4\u5145\u76f4\u6d88";
    }

    @Override
    protected final List getPostParams() {
        // Every key read here must match the one submitDirectRecharge wrote; a mismatch gives null
        // for that field rather than an error.
        HashMap<String, Object> params = (HashMap<String, Object>) getInput();
        String yx = (String) params.get("userName");
        String zc = (String) params.get("token");
        String mm = (String) params.get("consumeCoins");
        String sw = (String) params.get("goodName");
        String an = (String) params.get("goodDes");
        String md = (String) params.get("other");
        String wb = (String) params.get("appId");
        String cc = (String) params.get("user_orderid");
        DeviceInfo devInfo = (DeviceInfo) params.get("devInfo");
        String cl = (String) params.get("channelID");
        String pt = (String) params.get("pay_type");
        // 透传参数
        String up = (String) params.get("userParam");
        String at = (String) params.get("type_19");
        // 卡号
        String dm = (String) params.get("cardNum");
        // 卡密
        String dn = (String) params.get("cardPwd");
        // 面值
        String cf = (String) params.get("cardFee");

        // did holds the MessageBridge mid only on a cloud device and stays null otherwise.
        String did = null;
        if (ZHLoginSDK.getInstance().isCloudDevice()) {
            did = MessageBridge.getInstance().getMid();
        }

        VoucherBean voucher = (VoucherBean) params.get("voucher");
        // These fields are signed together under the "rj" key; only the user name, pass-through
        // parameter and channel use addEncodedParam, so card number, password and face value go
        // through addParam.
        List<NameValuePair> para = new ArrayList<NameValuePair>();
        PayUtils.addEncodedParam(para, "yx", yx);
        PayUtils.addParam(para, "zc", zc);
        PayUtils.addParam(para, "cc", cc);
        PayUtils.addParam(para, "mm", mm);
        PayUtils.addParam(para, "sw", sw);
        PayUtils.addParam(para, "an", an);
        PayUtils.addParam(para, "md", md);
        PayUtils.addParam(para, "wb", wb);
        // 设备信息提交
        PayUtils.addParam(para, "div", PayUtils.encodeDeviceInfo(devInfo));
        // devInfo goes out twice: as "div" via encodeDeviceInfo and as "fc" via encodeOrderParams.
        PayUtils.addParam(para, "fc", PayUtils.encodeOrderParams(devInfo));
        PayUtils.addEncodedParam(para, "up", up);
        PayUtils.addEncodedParam(para, "cl", cl);
        PayUtils.addParam(para, "pt", pt);
        PayUtils.addParam(para, "at", at);
        PayUtils.addParam(para, "dm", dm);
        PayUtils.addParam(para, "dn", dn);
        PayUtils.addParam(para, "cf", cf);
        PayUtils.addParam(para, "wca", "1.1.9.7");
        SignedParams signedParams = ZHEngyptor.encryptParams(para, "rj");

        List<NameValuePair> ps = signedParams.toPairs();
        // This list is encrypted value by value and appended after the signed pairs; its "did"
        // entry comes from the ro.droid4x.did system property, while the local did only feeds
        // yun_source.
        List<NameValuePair> values = new ArrayList<NameValuePair>();
        PayUtils.addParam(values, "vi", voucher.getId());
        PayUtils.addParam(values, "vot", voucher.getVoucher_type());
        PayUtils.addParam(values, "did", SystemPropertyReader.get("ro.droid4x.did"));
        // yun is "1" on a cloud device, with yun_source when a mid was read, and "0" in every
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
        PayUtils.addEncodedParam(values, "oc", ZHLoginSDK.getInstance().getInitChannelId());
        PayUtils.addParam(values, "request_source", ZHLoginSDK.getInstance().getAppInfo().getRequestSource());
        List<NameValuePair> eValues = ZHEngyptor.encryptValues(values);
        ps.addAll(eValues);
        // The action pair is appended last and bypasses both encryption steps.
        ps.add(new BasicNameValuePair("a", "dorder"));
        return ps;
    }

    @Override
    protected final TaskResult parseResponse(Object jsonResult, String json) throws JSONException {
        TaskResult r = new TaskResult();
        ServerResponse serverResponse = new ServerResponse(json);
        if (serverResponse.resultCode == 1000) {
            r.success = true;
            if (serverResponse.result != null) {
                // orderid is required in a successful result; getString throws JSONException if it
                // is absent.
                String orderid = serverResponse.result.getString("orderid");
                PayOrder payInfo = new PayOrder();
                payInfo.setOrderId(orderid);
                // The pay request URL is kept in the PayOrder's subject field.
                if (serverResponse.result.has("pay_request_url")) {
                    payInfo.setSubject(serverResponse.result.getString("pay_request_url"));
                }
                // The amount after voucher deduction arrives as a string and is parsed into the
                // unit price, so "12.50" becomes 12.5f; a non-numeric string makes Float.valueOf
                // throw NumberFormatException.
                if (serverResponse.result.has("order_money_except_voucher_amount")) {
                    payInfo.setUnitPrice(Float.valueOf(Float.valueOf(serverResponse.result.getString
                            ("order_money_except_voucher_amount")).floatValue()));
                }
                if (serverResponse.result.has("weixin")) {
                    // getJSONObject throws JSONException if the value is not an object, and every
                    // field read below is required once weixin is present; timestamp uses getLong,
                    // so it must be a number or a numeric string.
                    JSONObject weixin = serverResponse.result.getJSONObject("weixin");
                    if (weixin != null) {
                        PayRequest req = new PayRequest();
                        serverResponse.result.getString("orderid");
                        req.setAppId(weixin.getString("appid"));
                        req.setPartnerId(weixin.getString("partnerid"));
                        req.setPrepayId(weixin.getString("prepayid"));
                        req.setNonceStr(weixin.getString("noncestr"));
                        req.setTimestamp(weixin.getLong("timestamp"));
                        req.setPackageName(weixin.getString("package"));
                        req.setSign(weixin.getString("sign"));

                        // Attaching the filled PayRequest to the order lets r.data carry the
                        // weixin fields to the caller.
                        payInfo.setRequest(req);
                    }
                }
                if (serverResponse.result.has("pribetra_weixin")) {
                    JSONObject pribetraWeixin = serverResponse.result.getJSONObject("pribetra_weixin");
                    if (pribetraWeixin != null) {
                        // The pribetra token_id is stored as the pay type and agent_id as the pay
                        // type name.
                        payInfo.setPayType(pribetraWeixin.getString("token_id"));
                        payInfo.setPayTypeName(pribetraWeixin.getString("agent_id"));
                    }
                }
                r.data = payInfo;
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
            // On code 1003 the broadcast action is the package name plus ".logout", sent for any
            // receiver registered on it.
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
