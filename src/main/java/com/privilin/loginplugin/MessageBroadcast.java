/*
 * Unless the SDK runs on a cloud device, a broadcast with a messageInfos list makes it pick one
 * message at random. It takes the h picture when ZHLoginSDK.screenOrientation is 0 and the v
 * picture otherwise. When that URL is set, it sets loginType to 1 and opens ImageAndTextDialog
 * with the message added to the same extras. It then asks the server to mark the message read,
 * with the SDK as listener.
 */
package com.privilin.loginplugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.privilin.loginplugin.bean.ZHMessageInfo;
import com.privilin.loginplugin.protocols.UpdateMessageStatusProtocol;
import com.privilin.loginplugin.views.ImageAndTextDialog;

import java.util.List;

public class MessageBroadcast extends BroadcastReceiver {

    private ZHLoginSDK sdk;

    public MessageBroadcast(ZHLoginSDK arg2) {
        super();
        this.sdk = arg2;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(this.sdk.isCloudDevice()) {
            return;
        }

        Bundle extra = intent.getExtras();
        if(extra != null) {
            List messageInfo = (List)extra.getSerializable("messageInfos");
            if(messageInfo.size() > 0) {
                // Math.random() is below 1, so the index runs from 0 to size - 1; with three
                // messages, 0.7 gives index 2.
                ZHMessageInfo msgInfo = (ZHMessageInfo)messageInfo.get((int) (Math.random() * messageInfo.size()));

                String imageUrl = "";
                if (ZHLoginSDK.screenOrientation == 0){
                    imageUrl = msgInfo.getImageAndTextMessage().gethPictrueUrl();
                }else {
                    imageUrl = msgInfo.getImageAndTextMessage().getvPictrueUrl();
                }

                if(!"".equals(imageUrl) && imageUrl != null) {
                    this.sdk.loginType = 1;
                    Intent intentImageAndText = new Intent(context, ImageAndTextDialog.class);
                    // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which a start from a receiver's
                    // context needs.
                    intentImageAndText.setFlags(268435456);
                    extra.putSerializable("messageInfo", msgInfo);
                    intentImageAndText.putExtras(extra);

                    context.startActivity(intentImageAndText);

                    //修改消息状态为已读
                    UpdateMessageStatusProtocol protocol = new UpdateMessageStatusProtocol(context);
                    protocol.addListener(this.sdk);
                    protocol.updateMessageStatus(msgInfo.getImageAndTextMessage().getId(), "" + msgInfo.getType());
                }
            }
        }
    }
}
