/*
 * Fetches one page of the props list and reports it to OnGetPropsListener callbacks on the main
 * thread. fetchProps subscribes this manager to GetPropsListProtocol, records the caller's
 * listener and starts the request. onResult turns the protocol outcome into a 104 or 105 message
 * for PropsHandler, which broadcasts it and calls release to empty the listeners and stop the
 * protocol. Listeners added by overlapping calls all receive that next single result.
 */
package com.privilin.loginplugin.manager;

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
import com.privilin.loginplugin.callback.OnGetPropsListener;
import com.privilin.loginplugin.protocols.GetPropsListProtocol;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * <pre>
 * 获取道具列表管理
 * 此类时序:
 * 1.创建类
 * 2.将自己作为异步事件的监听传给执行者
 * 3.将调用者传进来的事件监听集合在本地创建新的
 * 4.收到一条异步执行完成消息后,将其转发给绑定的监听集合
 * 5.释放资源
 * </pre>
 */
public final class PropsListManager implements TaskListener {
    /** 道具组协议 */
    private GetPropsListProtocol protocol;

    /** 道具组管理的监听 */
    Vector listeners = new Vector();
    /** 事件处理对象 */
    private Handler handler;

    /**
     * 默认实现
     */
    public PropsListManager(Context context) {
        protocol = new GetPropsListProtocol(context);
        // Bound to the main looper, so listener callbacks run on the UI thread whatever thread the
        // protocol reports from.
        handler = new PropsHandler(this, context.getMainLooper());
    }

    /**
     * 释放资源
     */
    final void release() {
        Logger2.debug("获取道具列表管理:释放资源");
        if (null != listeners) {
            listeners.removeAllElements();
        }
        if (null != protocol) {
            protocol.stop();
        }
    }

    /**
     * 获取道具列表
     * @param listener
     * @param pageNum
     * @param pageSize
     */
    public final void fetchProps(OnGetPropsListener listener, int pageNum, int pageSize) {
        Logger2.debug("获取道具列表管理:开始获取");

        // 监听网络操作事件
        if (null != protocol) {
            Logger2.debug("获取道具列表管理:添加网络操作事件监听");
            // Added on every fetch, because onStop removes it again.
            protocol.addListener(this);
        }

        // 绑定自己的处理事件
        if (null != listener && null != listeners && !listeners.contains(listener)) {
            Logger2.debug("获取道具列表管理:添加监听");
            listeners.add(listener);
        }

        // 状态为 -2 时直接回报失败
        if (ZHLoginSDK.getInstance().getStatus() == -2) {
            ZHErrorInfo errorInfo = new ZHErrorInfo();
            errorInfo.code = ErrorCodes.codeSessionExpired;
            errorInfo.desc = Messages.msgSessionExpired;

            Message message = new Message();
            message.obj = errorInfo;
            message.what = 105;

            handler.sendMessage(message);
            return;
        }

        // 有监听时才发起请求
        if (null != listener) {
            // 按页码和数量获取道具列表
            HashMap map = new HashMap();
            map.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
            // Sent as strings; for example, pageNum 2 and pageSize 20 become "2" and "20".
            map.put("pagenum", "" + pageNum);
            map.put("limit", "" + pageSize);
            protocol.execute(map);
        }
    }

    /**
     * 获取道具列表异步操作完成事件
     * @param task
     * @param result
     */
    @Override
    public final void onResult(AsyncTask task, TaskResult result) {
        // Results from any other task are ignored.
        if (task == protocol) {
            // Success is judged by the protocol status; on failure, the result's code and message
            // become the error info.
            if (protocol.getStatus() == AsyncTask.EStatus.OptSuccess) {
                Message message = new Message();
                message.obj = (List) result.data;
                message.what = 104;

                handler.sendMessage(message);
            } else {
                ZHErrorInfo errorInfo = new ZHErrorInfo();
                errorInfo.code = result.code;
                errorInfo.desc = result.message;

                Message message = new Message();
                message.obj = errorInfo;
                message.what = 105;

                handler.sendMessage(message);
            }
        }
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onStop() {
        Logger2.debug("获取道具列表管理:onStop");
        // 移除网络操作事件监听
        if (null != protocol) {
            Logger2.debug("获取道具列表管理:移除网络操作事件监听");
            protocol.removeListener(this);
        }
    }

}
