/*
 * Binds a phone number or email address to the account through BindPhoneOrEmailProtocol and
 * reports the result to OnSafeUpListener callbacks on the main thread. safeUp registers the
 * callback and either posts an immediate session-expired failure or starts the task with the
 * password fields, the verification code and the target. onResult turns the TaskResult into a what
 * 104 message with a ZHUserInfo or a what 105 message with a ZHErrorInfo for SafeUpHandler. That
 * handler calls the listeners and then release, which empties the shared listener vector.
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
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.callback.OnSafeUpListener;
import com.privilin.loginplugin.constants.ErrorCodes;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.protocols.BindPhoneOrEmailProtocol;

import java.util.HashMap;
import java.util.Vector;

/**
 * 手机邮箱绑定
 */

public final class SafeUpManager implements TaskListener {

    /**
     * Callbacks waiting on the current binding request; package-private so SafeUpHandler can
     * iterate it, and emptied by release.
     */
    Vector listeners = new Vector();
    private BindPhoneOrEmailProtocol safeUpRequest;
    private Handler handler;

    public SafeUpManager(Context paramContext) {
        this.safeUpRequest = new BindPhoneOrEmailProtocol(paramContext);
        // Also registered again in every safeUp call, because onStop removes this listener from
        // the protocol.
        this.safeUpRequest.addListener(this);
        this.handler = new SafeUpHandler(this, paramContext.getMainLooper());
    }

    /**
     * Lets a caller stop receiving callbacks before the result arrives; removing an absent
     * listener has no effect.
     */
    public final void removeListener(OnSafeUpListener paramOnSafeUpListener) {
        if (this.listeners != null) {
            this.listeners.remove(paramOnSafeUpListener);
        }
    }

    /**
     * 所有资源释放操作
     */
    final void release() {
        // Called by SafeUpHandler after success or failure: empties the listener list first, then
        // stops the protocol task.
        if (this.listeners != null) {
            this.listeners.removeAllElements();
        }
        if (this.safeUpRequest != null) {
            this.safeUpRequest.stop();
        }
    }

    /**
     * 发送邮箱或手机绑定请求
     */
    public final void safeUp(OnSafeUpListener paramOnSafeUpListener, String paramString1, String paramString2,
                             String authCode, String phoneOrEmail, String paramString5) {
        this.safeUpRequest.addListener(this);
        // Null listeners are not added, and the contains check keeps the same listener from being
        // notified twice.
        if ((paramOnSafeUpListener != null) && (!this.listeners.contains(paramOnSafeUpListener)))
            this.listeners.add(paramOnSafeUpListener);
        // When the SDK status is -2, the session-expired error is posted as what 105 and no
        // network request is made.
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
        // The protocol gets its inputs only through these keys: phoneOrEmail, appInfo, dev (device
        // info), pwd and pwd2 from the first two strings, code from authCode, and type from the
        // last string.
        BindPhoneOrEmailProtocol localBindPhoneOrEmailThread = this.safeUpRequest;
        HashMap localHashMap = new HashMap();
        localHashMap.put("phoneOrEmail", phoneOrEmail);
        localHashMap.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
        localHashMap.put("dev", ZHLoginSDK.getInstance().getDeviceInfo());
        localHashMap.put("pwd", paramString1);
        localHashMap.put("pwd2", paramString2);
        localHashMap.put("code", authCode);
        localHashMap.put("type", paramString5);
        localBindPhoneOrEmailThread.execute(localHashMap);
    }

    @Override
    public final void onStart() {

    }

    @Override
    public final void onResult(AsyncTask asyncTask, TaskResult taskResult) {
        if (asyncTask == this.safeUpRequest) {
            // Success is decided by the task status rather than by taskResult.code.
            if (safeUpRequest.getStatus() == AsyncTask.EStatus.OptSuccess) {
                Message localMessage = new Message();
                // The task data is cast to ZHUserInfo here, and SafeUpHandler passes it to
                // onSafeUpSuccess.
                localMessage.obj = (ZHUserInfo) taskResult.data;
                localMessage.what = 104;
                this.handler.sendMessage(localMessage);
            } else {
                // On failure, the task's code and message become the ZHErrorInfo given to
                // onSafeUpFailed.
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
        if (this.safeUpRequest != null) {
            this.safeUpRequest.removeListener(this);
        }
    }
}
