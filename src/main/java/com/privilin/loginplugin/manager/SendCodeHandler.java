/*
 * Delivers the result of a send-code request from SendCodeManager to its OnSendCodeListener
 * callbacks, on the looper given at construction. What 104 calls onSendCodeSuccess with no data,
 * and what 105 passes the ZHErrorInfo carried in obj. Both branches then call the manager's
 * release, which clears the listeners and stops the request.
 */
package com.privilin.loginplugin.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.callback.OnSendCodeListener;

import java.util.Iterator;

final class SendCodeHandler extends Handler {

    /**
     * Gives this handler access to the manager's package-private listeners vector and to release.
     */
    private SendCodeManager manager;

    SendCodeHandler(SendCodeManager paramSendCodeManager, Looper paramLooper) {
        super(paramLooper);
        this.manager = paramSendCodeManager;
    }

    public final void handleMessage(Message paramMessage) {
        switch (paramMessage.what) {
            // Success messages carry no obj, which matches onSendCodeSuccess taking no arguments.
            case 104: {
                if (this.manager.listeners != null) {
                    Iterator localIterator = this.manager.listeners.iterator();
                    while (localIterator.hasNext()) {
                        OnSendCodeListener localOnSendCodeListener = (OnSendCodeListener) localIterator.next();
                        if (localOnSendCodeListener != null) {
                            localOnSendCodeListener.onSendCodeSuccess();
                        }
                    }
                }
                // Clears the listeners and stops the task, so a later sendCode call must register
                // its listener again.
                this.manager.release();
                break;
            }
            case 105: {
                // obj is the ZHErrorInfo built from the task result or from the session-expired
                // path in sendCode.
                ZHErrorInfo localZHErrorInfo = (ZHErrorInfo) paramMessage.obj;
                if (this.manager.listeners != null) {
                    Iterator localIterator = this.manager.listeners.iterator();
                    while (localIterator.hasNext()) {
                        OnSendCodeListener localOnSendCodeListener = (OnSendCodeListener) localIterator.next();
                        if (localOnSendCodeListener != null) {
                            localOnSendCodeListener.onSendCodeFailed(localZHErrorInfo);
                        }
                    }
                }
                this.manager.release();
            }
        }
    }
}
