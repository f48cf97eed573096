/*
 * Sends a forgot-password reset request through ForgetPasswordProtocol and reports success or
 * failure to OnPasswordForgotListener callbacks on the main thread. forgotPassword registers the
 * callback and either posts an immediate session-expired failure or starts the task with the user
 * name, both password fields and the code. onResult turns the TaskResult into a what 104 or 105
 * message for PasswordForgotHandler, which notifies the listeners and then calls release. The
 * listeners and passwordForgotRequest fields are package-private because that handler reads them.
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
import com.privilin.loginplugin.callback.OnPasswordForgotListener;
import com.privilin.loginplugin.constants.ErrorCodes;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.protocols.ForgetPasswordProtocol;

import java.util.HashMap;
import java.util.Vector;

/**
 * <p/>
 * 忘记密码功能
 */
public final class PasswordForgotManager implements TaskListener {

    /**
     * Callbacks waiting on the current request, shared with PasswordForgotHandler and emptied by
     * release.
     */
    Vector listeners = new Vector();

    /**
     * Package-private so PasswordForgotHandler can check it in its failure branch.
     */
    ForgetPasswordProtocol passwordForgotRequest;

    private Handler handler;

    public PasswordForgotManager(Context paramContext) {
        passwordForgotRequest = new ForgetPasswordProtocol(paramContext);
        // Registered here and again in every forgotPassword call, because onStop removes this
        // listener from the protocol.
        this.passwordForgotRequest.addListener(this);
        handler = new PasswordForgotHandler(this, paramContext.getMainLooper());
    }

    /**
     * Lets a caller stop receiving callbacks before the result arrives; removing a listener that
     * is not present does nothing.
     */
    public final void removeListener(OnPasswordForgotListener paramOnPasswordForgotListener) {
        if (this.listeners != null)
            this.listeners.remove(paramOnPasswordForgotListener);
    }

    /**
     * 所有资源释放操作
     */
    final void release() {

        // Called by the handler after success or failure: empties the listener list first, then
        // stops the protocol task.
        if (this.listeners != null) {
            this.listeners.removeAllElements();
        }
        if (this.passwordForgotRequest != null) {
            this.passwordForgotRequest.stop();
        }
    }

    public final void forgotPassword(OnPasswordForgotListener paramOnPasswordForgotListener, String pwd,
                                     String pwd2, String code, String userName) {
        this.passwordForgotRequest.addListener(this);
        // Null listeners are not added, and the contains check keeps the same listener from being
        // notified twice for one result.
        if ((paramOnPasswordForgotListener != null) && (!this.listeners.contains(paramOnPasswordForgotListener))) {
            this.listeners.add(paramOnPasswordForgotListener);
        }

        // When the SDK status is -2, the session-expired error goes out as what 105 through the
        // handler and no request is made.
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
        // The protocol receives its inputs only through this map: userName, pwd, pwd2, code, plus
        // appInfo and devInfo from the SDK. The request starts even when no listener was passed.
        ForgetPasswordProtocol localForgetPasswordThread = this.passwordForgotRequest;
        HashMap localHashMap = new HashMap();
        localHashMap.put("userName", userName);
        localHashMap.put("pwd", pwd);
        localHashMap.put("pwd2", pwd2);
        localHashMap.put("code", code);
        localHashMap.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
        localHashMap.put("devInfo", ZHLoginSDK.getInstance().getDeviceInfo());
        localForgetPasswordThread.execute(localHashMap);
    }

    @Override
    public final void onStart() {

    }

    @Override
    public final void onResult(AsyncTask asyncTask, TaskResult taskResult) {
        if (asyncTask == this.passwordForgotRequest) {
            // Success is decided by the task status; the failure branch copies taskResult.code and
            // taskResult.message into a ZHErrorInfo.
            if (passwordForgotRequest.getStatus() == AsyncTask.EStatus.OptSuccess) {
                Message localMessage = new Message();
                // The data is cast to ZHUserInfo, but PasswordForgotHandler does not read obj for
                // what 104.
                localMessage.obj = (ZHUserInfo) taskResult.data;
                localMessage.what = 104;
                this.handler.sendMessage(localMessage);
            } else {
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
        // Detaches this manager from the protocol; forgotPassword attaches it again on the next
        // call.
        if (this.passwordForgotRequest != null)
            this.passwordForgotRequest.removeListener(this);
    }
}
