/*
 * Delivers the outcome of an ActcalculateManager request to its registered listeners on the looper
 * given at construction. Message 104 carries the returned amount string and 105 a ZHErrorInfo.
 * Either way each listener is called, and then the manager is released, which empties its listener
 * list and stops its protocol.
 */
package com.privilin.payPlugin.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privilin.lib.Utils.Logger2;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.payPlugin.callback.OnGetActcalculateListener;

import java.util.Vector;

final class ActcalculateHandler extends Handler {
    /**
     * The manager whose package-private listeners Vector is read here and whose release() ends
     * each request.
     */
    private ActcalculateManager manager;

    ActcalculateHandler(ActcalculateManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public final void handleMessage(Message msg) {
        String money = null;
        switch (msg.what) {
            case 104:
                money = (String) msg.obj;
                if (this.manager.listeners != null) {
                    Logger2.debug("通过输入金额获取充返金额管理:成功后监听事件执行");
                    for (OnGetActcalculateListener l : (Vector<OnGetActcalculateListener>) this.manager.listeners)
                        if (this.manager.listeners != null)
                            l.onGetActcalculateSuccess(money);
                }
                // Releasing after the callbacks makes listeners one-shot, so a later request needs
                // startGetActcalculate to register the listener again.
                this.manager.release();
                break;
            case 105:
                ZHErrorInfo errorInfo = (ZHErrorInfo) msg.obj;
                if (this.manager.listeners != null) {
                    Logger2.debug("通过输入金额获取充返金额管理:失败后监听事件执行");
                    for (OnGetActcalculateListener l : (Vector<OnGetActcalculateListener>) this.manager.listeners)
                        if (this.manager.listeners != null)
                            l.onGetActcalculateFailed(errorInfo);
                }
                this.manager.release();
                break;
        }
    }
}
