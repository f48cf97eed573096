/*
 * Click handler that MessageCenterHandler attaches to the confirm dialog's right button in its
 * case 7. It dismisses the dialog, resets the message list and requests the activity's current
 * status and page again.
 */
package com.privilin.loginplugin.activities;

import android.view.View;

final class ReceivedDismissListener
    implements android.view.View.OnClickListener
{
    private MessageCenterHandler handler;

    ReceivedDismissListener(MessageCenterHandler messagecenterhandler)
    {
		handler = messagecenterhandler;
    }

    @Override
    public final void onClick(View view)
    {
        handler.activity.confirmDialog.dismiss();
        handler.activity.resetMessageList();
        handler.activity.messageListProtocol.requestMessages((new StringBuilder()).append(handler.activity.status).toString(), (new StringBuilder()).append(handler.activity.pageIndex).toString());
    }
}
