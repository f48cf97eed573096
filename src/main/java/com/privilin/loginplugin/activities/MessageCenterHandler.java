/*
 * Turns numbered result messages into updates of ZHMessageCenterActivity's list, loading dialog
 * and confirm dialog, on the thread whose Looper was current when the handler was built. List
 * results (what 1 to 4) end the refresh and load-more indicators and clear, show or fill the list.
 * Action results (5 to 9) each dismiss the loading dialog first, then show the confirm dialog,
 * show a toast or reload. A reload is always resetMessageList followed by requestMessages, with
 * the activity's status and pageIndex turned into strings. Listeners set on the dialog buttons
 * reach the activity back through this handler's field.
 */
package com.privilin.loginplugin.activities;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.ZHUserInfo;

import java.util.List;

final class MessageCenterHandler extends Handler
{
    /**
     * Shared with ExchangeDismissListener, ReceivedDismissListener and ViewVoucherListener, which
     * reach the activity's dialog, list and protocols through it.
     */
    final ZHMessageCenterActivity activity;

    MessageCenterHandler(ZHMessageCenterActivity zhmessagecenteractivity)
    {
        activity = zhmessagecenteractivity;
    }

    @Override
    public final void handleMessage(Message message)
    {
        // message.what selects the action; any value outside 1 to 9 falls to default and does
        // nothing.
        switch(message.what)
        {
        // Clears both the list and the adapter and ends both list indicators. It then shows the
        // empty view.
        case 1:
            activity.messageList.clear();
            activity.messageAdapter.setItems(activity.messageList);
            activity.messageListView.onLoadmoreFinish();
            activity.messageListView.onRefreshFinish();
            activity.emptyView.setVisibility(View.VISIBLE);
            break;
        case 2:
            // The list itself is left as it is.
            activity.emptyView.setVisibility(View.GONE);
            break;
        case 3:
            activity.messageListView.onRefreshFinish();
            activity.messageListView.onLoadmoreFinish();
            // message.obj must hold the page's messages as a List; the cast is unchecked, and the
            // activity gets the list only after both indicators have ended.
            activity.onGetMsgListSuccess((List)message.obj);
            break;
        case 4:
            // A failed load-more steps the page back, so the next one asks for the same page again.
            if (activity.pageIndex > 1) {
                // pageIndex never goes below 1: a value of 3 becomes 2, while a value of 1 stays
                // 1.
                activity.pageIndex--;
            }
            activity.messageListView.onRefreshFinish();
            activity.messageListView.onLoadmoreFinish();
            break;
        case 5:
            // The dialog is shown before its texts are set. Its left button gets an empty label,
            // and its right button gets a listener that dismisses and reloads.
            activity.loadingDialog.dismiss();
            activity.confirmDialog.show();
            activity.confirmDialog.setLeftButtonText("");
            activity.confirmDialog.setRightButtonText("ok");
            activity.confirmDialog.setTitle("\u5151\u6362\u6210\u529f\uff01");
            // The message joins fixed text with voucherAmount; the detail joins fixed text with
            // the value of ZHUserInfo's getPrivilinMoney.
            activity.confirmDialog.setMessage((new StringBuilder("\u5151\u6362\u6d77\u9a6c\u5e01\uff1a")).append(activity.voucherAmount).append("\u6d77\u9a6c\u5e01").toString());
            activity.confirmDialog.setDetail((new StringBuilder("\u5f53\u524d\u4f59\u989d\uff1a")).append(ZHUserInfo.getInstance().getPrivilinMoney()).append("\u6d77\u9a6c\u5e01").toString());
            activity.confirmDialog.getRightButton().setOnClickListener(new ExchangeDismissListener(this));
            break;
        case 6:
        {
            activity.loadingDialog.dismiss();
            // message.obj must carry a TaskResult for this case.
            TaskResult taskresult = (TaskResult)message.obj;
            // Only result code 1004 also resets and reloads the list; every code still shows its
            // message in a toast.
            if(taskresult.code == 1004)
            {
                activity.resetMessageList();
                activity.messageListProtocol.requestMessages((new StringBuilder()).append(activity.status).toString(), (new StringBuilder()).append(activity.pageIndex).toString());
            }
            // A duration of 0 is Toast.LENGTH_SHORT.
            Toast.makeText(activity, taskresult.message, 0).show();
            break;
        }
        case 7:
            // Both buttons get listeners: the left opens the voucher screen, and the right only
            // dismisses and reloads. Message and detail are cleared because case 5 fills the same
            // dialog object.
            activity.loadingDialog.dismiss();
            activity.confirmDialog.show();
            activity.confirmDialog.setLeftButtonText("\u67e5\u770b");
            activity.confirmDialog.setRightButtonText("ok");
            activity.confirmDialog.setTitle("\u5df2\u9886\u53d6");
            activity.confirmDialog.setMessage("");
            activity.confirmDialog.setDetail("");
            activity.confirmDialog.getLeftButton().setOnClickListener(new ViewVoucherListener(this));
            activity.confirmDialog.getRightButton().setOnClickListener(new ReceivedDismissListener(this));
            break;
        case 8:
        {
            activity.loadingDialog.dismiss();
            // Handled the same way as case 6, for a separate message number.
            TaskResult taskresult1 = (TaskResult)message.obj;
            if(taskresult1.code == 1004)
            {
                activity.resetMessageList();
                activity.messageListProtocol.requestMessages((new StringBuilder()).append(activity.status).toString(), (new StringBuilder()).append(activity.pageIndex).toString());
            }
            Toast.makeText(activity, taskresult1.message, 0).show();
            break;
        }
        case 9:
            // Reloads the list without showing any dialog or toast.
            activity.loadingDialog.dismiss();
            activity.resetMessageList();
            activity.messageListProtocol.requestMessages((new StringBuilder()).append(activity.status).toString(), (new StringBuilder()).append(activity.pageIndex).toString());
            break;
        default:
            break;
        }
    }
}
