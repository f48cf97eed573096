/*
 * Delivers the result of a phone or email binding request from SafeUpManager to its
 * OnSafeUpListener callbacks, on the looper given at construction. What 104 carries the ZHUserInfo
 * taken from the task data and what 105 carries a ZHErrorInfo. Both branches then call the
 * manager's release, which clears the listeners and stops the binding request.
 */
package com.privilin.loginplugin.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.callback.OnSafeUpListener;

import java.util.Iterator;

final class SafeUpHandler extends Handler {

    /**
     * Gives this handler access to the manager's package-private listeners vector and to release.
     */
    private SafeUpManager manager;

    SafeUpHandler(SafeUpManager paramSafeUpManager, Looper paramLooper) {
        super(paramLooper);
        this.manager = paramSafeUpManager;
    }

    public final void handleMessage(Message paramMessage) {
        switch (paramMessage.what) {
            case 104: {
                // obj is the ZHUserInfo that SafeUpManager.onResult cast from the task data.
                ZHUserInfo localUser = (ZHUserInfo) paramMessage.obj;
                if (this.manager.listeners != null) {
                    // Iterates over a copy of the vector, so a listener that removes itself during
                    // onSafeUpSuccess does not disturb the loop.
                    Iterator localIterator = new java.util.Vector(this.manager.listeners).iterator();
                    while (localIterator.hasNext()) {
                        OnSafeUpListener localOnSafeUpListener = (OnSafeUpListener) localIterator.next();
                        // Null entries are skipped; safeUp itself adds no null listeners.
                        if (localOnSafeUpListener != null) {
                            localOnSafeUpListener.onSafeUpSuccess(localUser);
                        }
                    }
                }
                this.manager.release();
                break;
            }
            case 105: {
                // obj is the ZHErrorInfo built from the task result or from the session-expired
                // path in safeUp.
                ZHErrorInfo localZHErrorInfo = (ZHErrorInfo) paramMessage.obj;
                if (this.manager.listeners != null) {
                    Iterator localIterator = this.manager.listeners.iterator();
                    while (localIterator.hasNext()) {
                        OnSafeUpListener localOnSafeUpListener = (OnSafeUpListener) localIterator.next();
                        if (localOnSafeUpListener != null) {
                            localOnSafeUpListener.onSafeUpFailed(localZHErrorInfo);
                        }
                    }
                }
                // Clears the listeners and stops the request once the failure has been delivered.
                this.manager.release();
            }
        }
    }
}
