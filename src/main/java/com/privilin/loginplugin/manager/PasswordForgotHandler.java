/*
 * Delivers the result of a forgot-password request from PasswordForgotManager to its
 * OnPasswordForgotListener callbacks, on the looper given at construction. What 104 calls
 * onPwdForgotSuccess with no arguments and ignores obj; what 105 passes the ZHErrorInfo carried in
 * obj. Both branches end with the manager's release, which clears the listeners and stops the
 * request.
 */
package com.privilin.loginplugin.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.callback.OnPasswordForgotListener;

import java.util.Iterator;

final class PasswordForgotHandler extends Handler {

    /**
     * Gives this handler access to the manager's package-private listeners and
     * passwordForgotRequest fields and to release.
     */
    private PasswordForgotManager manager;

    PasswordForgotHandler(PasswordForgotManager paramPasswordForgotManager, Looper paramLooper) {
        super(paramLooper);
        this.manager = paramPasswordForgotManager;
    }

    public final void handleMessage(Message paramMessage) {
        switch (paramMessage.what) {
            case 104: {
                if (this.manager.listeners != null) {
                    // Iterates over a copy of the vector, so a listener that calls removeListener
                    // inside its callback does not disturb the loop.
                    Iterator localIterator = new java.util.Vector(this.manager.listeners).iterator();
                    while (localIterator.hasNext()) {
                        OnPasswordForgotListener localOnPasswordForgotListener = (OnPasswordForgotListener) localIterator.next();
                        if (this.manager.listeners != null)
                            localOnPasswordForgotListener.onPwdForgotSuccess();
                    }
                }
                this.manager.release();
                break;
            }
            case 105: {
                // obj is the ZHErrorInfo built either in onResult from the task result or in
                // forgotPassword for an expired session.
                ZHErrorInfo localZHErrorInfo = (ZHErrorInfo) paramMessage.obj;
                if (this.manager.passwordForgotRequest != null) {
                    Iterator localIterator = new java.util.Vector(this.manager.listeners).iterator();
                    while (localIterator.hasNext()) {
                        OnPasswordForgotListener localOnPasswordForgotListener = (OnPasswordForgotListener) localIterator
                                .next();
                        if (localOnPasswordForgotListener != null)
                            localOnPasswordForgotListener.onPwdForgotFailed(localZHErrorInfo);
                    }
                }
                this.manager.listeners.removeAllElements();
                // Stops the protocol task after the failure has been delivered.
                this.manager.release();
            }
        }
    }
}
