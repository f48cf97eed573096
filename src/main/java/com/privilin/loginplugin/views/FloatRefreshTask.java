/*
 * Runnable that reapplies the float window's position state through refreshFloatState, for posting
 * to a handler with a delay.
 */
package com.privilin.loginplugin.views;

final class FloatRefreshTask implements Runnable {
    private ZHFloateWindow floatWindow;

    FloatRefreshTask(ZHFloateWindow floatWindow) {
        this.floatWindow = floatWindow;
    }

    @Override
    public final void run() {
        this.floatWindow.refreshFloatState();
    }
}
