/*
 * Click handler that closes the message center's confirm dialog and then sends a status update for
 * one message through markReadProtocol, with the message id and the push type turned into a
 * string. Unlike MessageItemClickListener, it neither reloads the list nor opens anything.
 */
package com.privilin.loginplugin.activities;

import android.view.View;

import com.privilin.loginplugin.bean.ImageAndTextMessage;
import com.privilin.loginplugin.bean.PushBean;

final class MessageDismissListener
    implements android.view.View.OnClickListener
{
    private ZHMessageCenterActivity activity;
    private ImageAndTextMessage message;
    private PushBean type;

    MessageDismissListener(ZHMessageCenterActivity zhmessagecenteractivity, ImageAndTextMessage imageandtextmessage, PushBean pushbean)
    {
		activity = zhmessagecenteractivity;
		message = imageandtextmessage;
		type = pushbean;
    }

    @Override
    public final void onClick(View view)
    {
        activity.confirmDialog.dismiss();
        activity.markReadProtocol.updateMessageStatus(message.getId(), (new StringBuilder()).append(type.getType()).toString());
    }
}
