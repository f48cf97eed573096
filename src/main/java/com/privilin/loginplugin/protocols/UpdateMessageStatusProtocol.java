/*
 * Reports a change in a message's status. updateMessageStatus puts the app info, message id and
 * type into a map and calls execute. getPostParams adds channel, device, user id and the stored
 * token, all read from the SDK when the request is built. parseResponse updates the unread count
 * on success, and on code 1003 it broadcasts a logout.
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
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public final class UpdateMessageStatusProtocol extends BaseProtocol {

    public UpdateMessageStatusProtocol(Context context) {
        super(ApiUrls.acUrl, context);
    }
    @Override
    protected final String getTag() {
        return "更新消息状态";
    }

    public final void updateMessageStatus(String messageId,String type) {

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
        map.put("messageId", messageId);
        map.put("messageType", type);

        execute(map);
    }

    @Override
    protected final TaskResult parseResponse(Object input, String response)
            throws JSONException {
        TaskResult taskResult = new TaskResult();

        ServerResponse pr = new ServerResponse(response);

        if (pr.resultCode == 1000) {
            // The unread count arrives as a string and goes through Integer.parseInt, so a
            // non-numeric value throws NumberFormatException rather than the declared
            // JSONException.
            if ((pr.result).has("unread_message_num")) {
                ZHUserInfo.getInstance().setMessageTotalNum(Integer.parseInt(pr.result.getString("unread_message_num")));
            }
            taskResult.success = true;
        } else if (pr.resultCode == 1001) {
            taskResult.success = false;
            taskResult.code = pr.resultCode;
            taskResult.message = pr.error;
        } else if (pr.resultCode == 1002) {
            taskResult.success = false;
            taskResult.code = pr.resultCode;
            taskResult.message = Messages.msgServerException;
        } else if (pr.resultCode == 1003) {
            taskResult.success = false;
            taskResult.code = pr.resultCode;
            taskResult.message = Messages.msgSessionExpired;

            // Besides the session-expired message, code 1003 sends a broadcast with the action
            // package name plus ".logout".
            Intent backIntent = new Intent();
            backIntent.setAction(context.getPackageName()
                    + ".logout");
            context.sendBroadcast(backIntent);
        } else {
            taskResult.success = false;
            taskResult.code = pr.resultCode;
            taskResult.message = pr.error;
        }

        return taskResult;
    }

    @Override
    protected final List getPostParams() {

        // Only appInfo, messageId and messageType come from the map; every other value is read
        // from ZHLoginSDK or ZHUserInfo at build time.
        HashMap<String, Object> map = (HashMap<String, Object>) getInput();

        AppInfo info = (AppInfo) map.get("appInfo");
        String messageId = (String) map.get("messageId");
        String messageType = (String) map.get("messageType");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        PayUtils.addParam(params, "cfg", info.appId);
        String nea = ZHLoginSDK.getInstance().getChannel();
        // "".equals(nea) is false for null, so the null test still runs. "nea" is sent only for a
        // non-empty channel; for example, a channel of "" adds no "nea" pair.
        if (!"".equals(nea) && nea != null) {
            PayUtils.addEncodedParam(params, "nea", nea);
        }

        PayUtils.addParam(params, "ixq",
                PayUtils.encodeOrderParams(ZHLoginSDK.getInstance().getDeviceInfo()));
        PayUtils.addParam(params, "dr",
                PayUtils.encodeDeviceInfo(ZHLoginSDK.getInstance().getDeviceInfo()));
        PayUtils.addParam(params, "sq", "1.1.9.7");
        // The user id comes from ZHUserInfo.getInstance(), the object that the login protocols
        // fill.
        PayUtils.addParam(params, "un", ZHUserInfo.getInstance().getUserId());
        PayUtils.addParam(params, "mn", messageId);
        PayUtils.addParam(params, "mt", messageType);

        List<NameValuePair> rlt = ZHEngyptor.encryptParams(params, "uks").toPairs();
        String token = ZHLoginSDK.getInstance().getUserRecordStore().getToken();

        List<NameValuePair> extraParams =new ArrayList<>();
        // The token stored by the login protocols is added only when non-null. It is then
        // processed by encryptValues together with the request source and the initial channel id,
        // and the plain action "update_message_status" goes last.
        if(token!=null) {
            PayUtils.addParam(extraParams, "token", token);
        }
        PayUtils.addParam(extraParams, "request_source", ZHLoginSDK.getInstance().getAppInfo().getRequestSource());
        PayUtils.addEncodedParam(extraParams, "oc", ZHLoginSDK.getInstance().getInitChannelId());
        rlt.addAll(ZHEngyptor.encryptValues(extraParams));

        rlt.add(new BasicNameValuePair("a", "update_message_status"));
        return rlt;
    }

}
