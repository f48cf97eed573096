/*
 * Requests a verification code for a phone number or email through SendCodeProtocol and reports
 * the result to OnSendCodeListener callbacks on the main thread. sendCode registers the callback
 * and either posts an immediate session-expired failure or starts the task. onResult turns the
 * outcome into a what 104 or 105 message for SendCodeHandler, which notifies the listeners and
 * then calls release. The listeners vector is shared with that handler and is emptied after every
 * result.
 */
package com.privilin.loginplugin.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.TaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.callback.OnSendCodeListener;
import com.privilin.loginplugin.constants.ErrorCodes;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.protocols.SendCodeProtocol;

import java.util.HashMap;
import java.util.Vector;

/**
 * 发送验证码功能
 */

public final class SendCodeManager implements TaskListener {

    /**
     * Callbacks waiting on the current send-code request; package-private so SendCodeHandler can
     * iterate it.
     */
    Vector listeners = new Vector();

    private Handler handler;

    private SendCodeProtocol sendCodeRequest;

    public SendCodeManager(Context paramContext) {
        this.sendCodeRequest = new SendCodeProtocol(paramContext);
        // Also registered again in every sendCode call, because onStop removes this listener from
        // the protocol.
        this.sendCodeRequest.addListener(this);
        handler = new SendCodeHandler(this, paramContext.getMainLooper());
    }

    /**
     * Lets a caller stop receiving callbacks before the result arrives; removing an absent
     * listener has no effect.
     */
    public final void removeListener(OnSendCodeListener paramOnSendCodeListener) {
        if (this.listeners != null) {
            this.listeners.remove(paramOnSendCodeListener);
        }
    }

    /**
     * 所有资源释放操作
     */
    final void release() {

        // Called by SendCodeHandler after success or failure: empties the listener list first,
        // then stops the protocol task.
        if (this.listeners != null) {
            this.listeners.removeAllElements();
        }
        if (this.sendCodeRequest != null) {
            this.sendCodeRequest.stop();
        }
    }

    public final void sendCode(OnSendCodeListener onSendCodeListener, String uaCode, int type,
                               String phoneOrEmail) {
        this.sendCodeRequest.addListener(this);
        // Null listeners are not added, and the contains check keeps the same listener from being
        // notified twice.
        if ((onSendCodeListener != null) && (!this.listeners.contains(onSendCodeListener))) {
            this.listeners.add(onSendCodeListener);
        }
        // When the SDK status is -2, the session-expired error is posted as what 105 and no code
        // is requested.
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
        SendCodeProtocol localsendCodeRequest = this.sendCodeRequest;
        HashMap localHashMap = new HashMap();
        // uaCode is sent under the key id.
        localHashMap.put("id", uaCode);
        // The int type is sent as its decimal string; for example, type 1 is stored as "1".
        localHashMap.put("type", type + "");
        localHashMap.put("phoneOrEmail", phoneOrEmail);
        localHashMap.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
        localHashMap.put("dev", ZHLoginSDK.getInstance().getDeviceInfo());
        localsendCodeRequest.execute(localHashMap);
    }

    @Override
    public final void onStart() {

    }

    @Override
    public final void onResult(AsyncTask asyncTask, TaskResult taskResult) {
        if (asyncTask == this.sendCodeRequest) {
            // Success is decided by the task status; the message has no obj, because the success
            // callback takes no data.
            if (sendCodeRequest.getStatus() == AsyncTask.EStatus.OptSuccess) {
                Message localMessage = new Message();
                localMessage.what = 104;
                this.handler.sendMessage(localMessage);
            } else {
                // On failure, the task's code and message become the ZHErrorInfo given to
                // onSendCodeFailed.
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
        // Detaches this manager from the protocol; sendCode attaches it again on the next call.
        if (this.sendCodeRequest != null)
            this.sendCodeRequest.removeListener(this);
    }
}
