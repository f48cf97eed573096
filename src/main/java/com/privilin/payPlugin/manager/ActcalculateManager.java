/*
 * Requests a calculated amount for an ActivityInfo through CustomCalculateProtocol and reports it
 * to OnGetActcalculateListener callbacks. startGetActcalculate registers this manager on the
 * protocol and stores the caller's listener. It then either posts a session-expired error at once
 * or runs the protocol with the app info and the activity. onResult turns the protocol's outcome
 * into message 104 (amount string) or 105 (error), and ActcalculateHandler delivers it on the main
 * looper before calling release.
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
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.constants.ErrorCodes;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.payPlugin.callback.OnGetActcalculateListener;
import com.privilin.payPlugin.infos.ActivityInfo;
import com.privilin.payPlugin.protocol.CustomCalculateProtocol;

import java.util.HashMap;
import java.util.Vector;

public final class ActcalculateManager implements TaskListener {
    private CustomCalculateProtocol protocol;
    /**
     * Bound to the context's main looper, so listener callbacks run on the main thread whichever
     * thread onResult is called from.
     */
    private Handler handler;

    /**
     * A raw Vector of OnGetActcalculateListener, read directly by ActcalculateHandler in the same
     * package and cleared after every delivered result.
     */
    Vector listeners = new Vector();

    public ActcalculateManager(Context context) {
        protocol = new CustomCalculateProtocol(context);
        handler = new ActcalculateHandler(this, context.getMainLooper());
    }

    final void release() {
        Logger2.debug("通过输入金额获取充返金额管理:释放资源");
        if (this.listeners != null)
            this.listeners.removeAllElements();
        if (protocol != null)
            protocol.stop();
    }

    public final void removeListener(OnGetActcalculateListener listener) {
        Logger2.debug("通过输入金额获取充返金额管理:移除监听");
        if (listener != null)
            this.listeners.remove(listener);
    }

    public final void startGetActcalculate(OnGetActcalculateListener listener, ActivityInfo info) {
        Logger2.debug("通过输入金额获取充返金额管理:开始获取");
        if (this.protocol != null) {
            Logger2.debug("通过输入金额获取充返金额管理:添加网络操作事件监听");
            this.protocol.addListener(this);
        }
        // contains() keeps a listener from being added twice, so calling start again before the
        // result arrives does not double its callbacks.
        if ((this.listeners != null) && (!this.listeners.contains(listener))) {
            Logger2.debug("通过输入金额获取充返金额管理:添加监听");
            this.listeners.add(listener);
        }


        // With SDK status -2 no request is sent. The error still goes through the handler, so the
        // listener gets it asynchronously on the main looper and the manager is released as usual.
        if (ZHLoginSDK.getInstance().getStatus() == -2) {
            ZHErrorInfo errorInfo = new ZHErrorInfo();
            errorInfo.code = ErrorCodes.codeSessionExpired;
            errorInfo.desc = Messages.msgSessionExpired;

            Message msg = new Message();
            msg.obj = errorInfo;
            msg.what = 105;
            this.handler.sendMessage(msg);
            return;
        }
        if (protocol != null) {
            HashMap params = new HashMap();
            params.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
            params.put("info",info);
            protocol.execute(params);
        }
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onStop() {
        Logger2.debug("通过输入金额获取充返金额管理:onStop");
        if (protocol != null) {
            Logger2.debug("通过输入金额获取充返金额管理:移除网络操作事件监听");
            protocol.removeListener(this);
        }
    }

    @Override
    public final void onResult(AsyncTask task, TaskResult result) {
        // Results from any other task that reports to this listener are ignored; only OptSuccess
        // produces message 104.
        if (task == protocol)
            if (protocol.getStatus() == AsyncTask.EStatus.OptSuccess) {
                Message msg = new Message();
                msg.obj = (String) result.data;
                msg.what = 104;
                this.handler.sendMessage(msg);
            } else {
                ZHErrorInfo errorInfo = new ZHErrorInfo();
                errorInfo.code = result.code;
                errorInfo.desc = result.message;

                Message msg = new Message();
                msg.obj = errorInfo;
                msg.what = 105;
                this.handler.sendMessage(msg);
            }
    }
}
