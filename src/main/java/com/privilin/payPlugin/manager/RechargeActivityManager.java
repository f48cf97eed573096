/*
 * Turns the outcome of a GetActivityProtocol task into messages for RechargeActivityHandler:
 * success posts the result map as message 104, and any other status posts a ZHErrorInfo as 105. It
 * holds the listener Vector that the handler reads. release clears that Vector and stops the
 * protocol, and onStop detaches this manager from the protocol.
 */
package com.privilin.payPlugin.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.Logger2;
import com.privilin.lib.Utils.TaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.payPlugin.protocol.GetActivityProtocol;

import java.util.HashMap;
import java.util.Vector;

/**
 * 充返活动管理
 */
public final class RechargeActivityManager implements TaskListener {
    private GetActivityProtocol protocol;
    private Handler handler;

    /**
     * Package-private and read directly by RechargeActivityHandler, which casts each non-null
     * entry to OnGetActivityListener.
     */
    Vector listeners = new Vector(); // 监听

    public RechargeActivityManager(Context context) {
        // 获取充返活动
        protocol = new GetActivityProtocol(context);
        handler = new RechargeActivityHandler(this, context.getMainLooper());
    }

    final void release() {
        Logger2.debug("充返活动管理（示例平台专用）:释放资源");
        if (this.listeners != null) {
            this.listeners.removeAllElements();
        }
        if (protocol != null) {
            protocol.stop();
        }
    }

    @Override
    public final void onStart() {

    }

    @Override
    public final void onStop() {
        Logger2.debug("充返活动管理（示例平台专用）:onStop");
        if (protocol != null) {
            Logger2.debug("充返活动管理（示例平台专用）:移除网络操作事件监听");
            protocol.removeListener(this);
        }
    }

    @Override
    public final void onResult(AsyncTask task, TaskResult result) {
        if (task == protocol) {
            // On OptSuccess, result.data must be the HashMap the handler unpacks; the cast here
            // fails for any other type.
            if (protocol.getStatus() == AsyncTask.EStatus.OptSuccess) {
                Message msg = new Message();
                msg.obj = (HashMap) result.data;
                msg.what = 104;
                handler.sendMessage(msg);
            } else {
                ZHErrorInfo errorInfo = new ZHErrorInfo();
                errorInfo.code = result.code;
                errorInfo.desc = result.message;

                Message msg = new Message();
                msg.obj = errorInfo;
                msg.what = 105;
                handler.sendMessage(msg);
            }
        }
    }
}
