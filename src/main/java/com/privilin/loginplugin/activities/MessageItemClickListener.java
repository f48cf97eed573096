/*
 * Click handler for one message that updates its status with its id and push type, closes the
 * confirm dialog and reloads the list before it leaves for another app or a web page. It tries
 * privilinPackage first and then assistPackage, and starts the InitializeLoadActivity of the first
 * one installed by explicit component. When neither package is installed, it opens appWebviewUrl
 * through PayUtils with the application context.
 */
package com.privilin.loginplugin.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.bean.ImageAndTextMessage;
import com.privilin.loginplugin.bean.PushBean;
import com.privilin.payPlugin.PayUtils;

final class MessageItemClickListener
    implements android.view.View.OnClickListener
{
    private ZHMessageCenterActivity activity;
    private ImageAndTextMessage message;
    private PushBean type;

    MessageItemClickListener(ZHMessageCenterActivity zhmessagecenteractivity, ImageAndTextMessage imageandtextmessage, PushBean pushbean)
    {
		activity = zhmessagecenteractivity;
		message = imageandtextmessage;
		type = pushbean;
    }

    @Override
    public final void onClick(View view)
    {
        activity.markReadProtocol.updateMessageStatus(message.getId(), (new StringBuilder()).append(type.getType()).toString());
        activity.confirmDialog.dismiss();
        activity.resetMessageList();
        activity.messageListProtocol.requestMessages((new StringBuilder()).append(activity.status).toString(), (new StringBuilder()).append(activity.pageIndex).toString());
        Intent intent;
        // Open the first installed app, otherwise fall back to its URL
        if(PayUtils.isPackageInstalled(activity, ZHLoginSDK.getInstance().privilinPackage))
        {
            intent = new Intent();
            // The class name is the package name with .InitializeLoadActivity appended, so package
            // a.b gives class a.b.InitializeLoadActivity.
            intent.setComponent(new ComponentName(ZHLoginSDK.getInstance().privilinPackage, (new StringBuilder()).append(ZHLoginSDK.getInstance().privilinPackage).append(".InitializeLoadActivity").toString()));
            intent.setAction("android.intent.action.VIEW");
            activity.startActivity(intent);
        } else
        if(PayUtils.isPackageInstalled(activity, ZHLoginSDK.getInstance().assistPackage))
        {
            intent = new Intent();
            // Same launch as above, aimed at the second package.
            intent.setComponent(new ComponentName(ZHLoginSDK.getInstance().assistPackage, (new StringBuilder()).append(ZHLoginSDK.getInstance().assistPackage).append(".InitializeLoadActivity").toString()));
            intent.setAction("android.intent.action.VIEW");
            activity.startActivity(intent);
        } else
        {
            // Reached only when neither package is installed.
            PayUtils.openUrl(activity.getApplication(), ZHLoginSDK.appWebviewUrl);
        }
    }
}
