/*
 * Requests the user's top-up history and passes the server's result back without parsing it.
 * getPostParams needs an input HashMap holding an AppInfo under "appInfo" and a ZHUserInfo under
 * "userInfo", which it combines with the SDK's stored token and device info. parseResponse maps
 * the result code onto a TaskResult and broadcasts a logout intent on code 1003.
 */
package com.privilin.payPlugin.protocol.recharge;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.api.ApiUrls;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.protocols.BaseProtocol;
import com.privilin.loginplugin.protocols.ServerResponse;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 
 * 充值记录查询
 */
public final class RechargeRecordProtocol extends BaseProtocol
{
    public RechargeRecordProtocol(Context context)
    {
        super(ApiUrls.acUrl, context);
    }

    @Override
    protected List getPostParams()
    {
        HashMap inputData = (HashMap) getInput();
        AppInfo appInfo = (AppInfo) inputData.get("appInfo");
        // The user name comes from the caller's input map, not from the SDK's user info, so
        // "userInfo" must be present or the read below throws NullPointerException.
        ZHUserInfo userInfo = (ZHUserInfo) inputData.get("userInfo");
        String session = ZHLoginSDK.getInstance().getUserRecordStore().getToken();
        List params = new ArrayList();
        PayUtils.addParam(params, "hf", userInfo.userName);
        PayUtils.addParam(params, "vm", appInfo.appId);
        PayUtils.addParam(params, "ab", session);
        // The same device info object is encoded twice, once by encodeOrderParams and once by
        // encodeDeviceInfo, into two separate parameters.
        PayUtils.addParam(params, "wd",
                PayUtils.encodeOrderParams(ZHLoginSDK.getInstance().getDeviceInfo()));
        PayUtils.addParam(params, "xo", PayUtils
                .encodeDeviceInfo(ZHLoginSDK.getInstance().getDeviceInfo()));
        PayUtils.addParam(params, "sf", "1.1.9.7");
        // These six parameters are encrypted together with "fv". Request source and init channel
        // id go through encryptValues and are appended, then the plain "a" pair comes last.
        List ret = ZHEngyptor.encryptParams(params, "fv").toPairs();

        List values = new ArrayList();
        PayUtils.addParam(values, "request_source",
                ZHLoginSDK.getInstance().getAppInfo().getRequestSource());
        PayUtils.addParam(values, "oc", ZHLoginSDK.getInstance().getInitChannelId());
        ret.addAll(ZHEngyptor.encryptValues(values));
        ret.add(new BasicNameValuePair("a", "czlog"));
        return ret;
    }

    @Override
    protected String getTag()
    {
        return "充值记录查询";
    }

   

    @Override
    protected TaskResult parseResponse(Object params, String response)
            throws JSONException
    {
        TaskResult ret = new TaskResult();
        ServerResponse serverResponse = new ServerResponse(response);

        if (serverResponse.resultCode == 1000)
        {
            ret.success = true;
            ret.code = serverResponse.resultCode;
            // The raw result is returned as data, so interpreting its structure is left to the
            // caller.
            ret.data = serverResponse.result;
        }
        else if (serverResponse.resultCode != 1002
                && serverResponse.resultCode != 1003)
        {
            // 1001 and any other code: report the server's error text
            ret.success = false;
            ret.code = serverResponse.resultCode;
            ret.message = serverResponse.error;
        }
        else if (serverResponse.resultCode == 1002)
        {
            // Only 1002 and 1003 get past the branch above. 1002 gets the fixed server-exception
            // message instead of the server's text.
            ret.success = false;
            ret.code = serverResponse.resultCode;
            ret.message = Messages.msgServerException;
        }
        else if (serverResponse.resultCode == 1003)
        {
            ret.success = false;
            ret.code = serverResponse.resultCode;
            ret.message = Messages.msgSessionExpired;
            // As in the activity request, session expiry broadcasts the package name plus
            // ".logout".
            Intent intent = new Intent();
            intent.setAction(context.getPackageName() + ".logout");
            context.sendBroadcast(intent);
        }

        return ret;
    }
}
