/*
 * Delivers the result of a voucher list request from GetVouchersManager to its
 * OnGetVouchersListener callbacks, on the looper passed in; the manager passes the main looper.
 * GetVouchersManager.onResult and getVouchers post what 104 with a ResponseBean or what 105 with a
 * ZHErrorInfo, and this handler passes that result to every registered listener. Both branches
 * then call the manager's release, which empties the listener list and stops the protocol task.
 */
package com.privilin.loginplugin.manager;

import static com.privilin.lib.Utils.Logger2.debug;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.bean.ResponseBean;
import com.privilin.loginplugin.callback.OnGetVouchersListener;

import java.util.Iterator;

final class GetVouchersHandler extends Handler {
    /**
     * Shared with the manager: this handler reads its package-private listeners vector and calls
     * its release.
     */
    private GetVouchersManager manager;

    GetVouchersHandler(GetVouchersManager paramGetVouchersManager, Looper paramLooper) {
        super(paramLooper);
        this.manager = paramGetVouchersManager;
    }

    public final void handleMessage(Message paramMessage) {
        switch (paramMessage.what) {
            // Success branch: obj is the ResponseBean that onResult took from the task data.
            case 104: {
                ResponseBean localListResult = (ResponseBean) paramMessage.obj;
                if (this.manager.listeners != null) {
                    debug("获取代金券列表管理:成功后监听事件执行");
                    Iterator localIterator = this.manager.listeners.iterator();
                    while (localIterator.hasNext()) {
                        OnGetVouchersListener localOnGetVouchersListener = (OnGetVouchersListener) localIterator.next();
                        if (this.manager.listeners != null)
                            localOnGetVouchersListener.onGetVouchersSuccess(localListResult);
                    }
                }
                // Runs after the callbacks, so the listeners of this request are dropped and a
                // later getVouchers call must register its listener again.
                this.manager.release();
                break;
            }
            // Failure branch: obj is a ZHErrorInfo, from either a failed task or the
            // session-expired path in getVouchers.
            case 105: {
                ZHErrorInfo localZHErrorInfo = (ZHErrorInfo) paramMessage.obj;
                if (this.manager.listeners != null) {
                    debug("获取代金券列表管理:失败后监听事件执行");
                    OnGetVouchersListener localOnGetVouchersListener = null;
                    Iterator localIterator = this.manager.listeners.iterator();
                    while (localIterator.hasNext()) {
                        localOnGetVouchersListener = (OnGetVouchersListener) localIterator.next();
                        if (this.manager.listeners != null)
                            localOnGetVouchersListener.onGetVouchersFailed(localZHErrorInfo);
                    }
                }
                this.manager.release();
            }
        }
    }
}
