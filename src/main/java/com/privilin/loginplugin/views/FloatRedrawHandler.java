/*
 * Handler bound to the given looper that redraws the float window singleton by invalidating it on
 * what 0; any other message code is ignored.
 */
package com.privilin.loginplugin.views;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class FloatRedrawHandler extends Handler {
    FloatRedrawHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 0:
                ZHFloateWindow.getInstance().invalidate();
                break;
        }
    }
}
