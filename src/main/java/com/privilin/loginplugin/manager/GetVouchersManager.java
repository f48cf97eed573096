/*
 * Fetches the voucher list through GetVoucherListProtocol and reports the result to
 * OnGetVouchersListener callbacks on the main thread. getVouchers registers this object as the
 * task listener and the caller as a callback, then either posts an immediate session-expired
 * failure or starts the request. onResult turns the TaskResult into a message for
 * GetVouchersHandler, which calls the listeners and then release. The listeners vector is shared
 * with that handler, and release empties it after both success and failure.
 */
package com.privilin.loginplugin.manager;

import static com.privilin.lib.Utils.Logger2.debug;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.TaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.bean.ResponseBean;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.callback.OnGetVouchersListener;
import com.privilin.loginplugin.constants.ErrorCodes;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.protocols.GetVoucherListProtocol;

import java.util.HashMap;
import java.util.Vector;

/**
 * <p/>
 * 获取代金券列表
 */
public final class GetVouchersManager implements TaskListener {

    /**
     * Callbacks waiting on the current request; package-private so GetVouchersHandler can iterate
     * it. getVouchers skips a listener that is already present, and release clears the vector.
     */
    Vector listeners = new Vector();

    private GetVoucherListProtocol voucherRequest;

    private Handler handler;

    public GetVouchersManager(Context paramContext) {
        voucherRequest = new GetVoucherListProtocol(paramContext);
        // Posting through a handler on the main looper makes the listener callbacks run on the UI
        // thread, whatever thread onResult is called on.
        handler = new GetVouchersHandler(this, paramContext.getMainLooper());
    }

    /**
     * Called by GetVouchersHandler after success or failure: removes every registered listener,
     * then stops the protocol task.
     */
    final void release() {
        debug("获取代金券列表管理:释放资源");
        if (this.listeners != null) {
            this.listeners.removeAllElements();

        }
        if (voucherRequest != null) {
            this.voucherRequest.stop();
        }
    }

    public final void getVouchers(OnGetVouchersListener paramOnGetVouchersListener, VoucherBean paramVoucherBean) {
        debug("获取代金券列表管理:开始获取");
        if (voucherRequest != null) {
            debug("获取代金券列表管理:添加网络操作事件监听");
            // Added on every call rather than in the constructor, because onStop removes this
            // listener from the protocol.
            this.voucherRequest.addListener(this);
        }
        // The contains check keeps a caller that calls getVouchers twice from being notified twice
        // for one result.
        if ((this.listeners != null) && (!this.listeners.contains(paramOnGetVouchersListener))) {
            debug("获取代金券列表管理:添加监听");
            this.listeners.add(paramOnGetVouchersListener);
        }
        // When the SDK status is -2, the session-expired error is posted as what 105 and no
        // request is made; the listener still receives it later, through the handler on the main
        // looper.
        if (ZHLoginSDK.getInstance().getStatus() == -2) {
            ZHErrorInfo localZHErrorInfo = new ZHErrorInfo();
            localZHErrorInfo.code = ErrorCodes.codeSessionExpired;
            localZHErrorInfo.desc = Messages.msgSessionExpired;
            Message localMessage = new Message();
            localMessage.obj = localZHErrorInfo;
            localMessage.what = 105;
            this.handler.sendMessage(localMessage);
            return;
        }
        // The request gets its inputs as a map with keys appInfo and voucher; with a null listener
        // no request is started.
        if (paramOnGetVouchersListener != null) {
            GetVoucherListProtocol localGetVoucherRequest = this.voucherRequest;
            HashMap localHashMap = new HashMap();
            localHashMap.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
            localHashMap.put("voucher", paramVoucherBean);
            localGetVoucherRequest.execute(localHashMap);
        }
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onResult(AsyncTask asyncTask, TaskResult taskResult) {
        // Results from any task other than this manager's voucher request are ignored.
        if (asyncTask == this.voucherRequest) {
            // Success is decided by the task status, not by taskResult.code; the task data is cast
            // to ResponseBean before it is handed to the handler.
            if (voucherRequest.getStatus() == AsyncTask.EStatus.OptSuccess) {
                Message localMessage = new Message();
                localMessage.obj = (ResponseBean) taskResult.data;
                localMessage.what = 104;
                this.handler.sendMessage(localMessage);
            } else {
                // On failure, the task's code and message are copied into a ZHErrorInfo for the
                // handler's what 105 branch.
                ZHErrorInfo localZHErrorInfo = new ZHErrorInfo();
                localZHErrorInfo.code = taskResult.code;
                localZHErrorInfo.desc = taskResult.message;
                Message localMessage = new Message();
                localMessage.obj = localZHErrorInfo;
                localMessage.what = 105;
                this.handler.sendMessage(localMessage);
            }
        }
    }

    @Override
    public final void onStop() {
        debug("获取代金券列表管理:onStop");
        if (this.voucherRequest != null) {
            debug("获取代金券列表管理:移除网络操作事件监听");
            this.voucherRequest.removeListener(this);
        }
    }
}
