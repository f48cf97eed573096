/*
 * Runnable that invalidates the given ZHLoginSDK's floatWindow, reading that field when run.
 */
package com.privilin.loginplugin;

final class InvalidateViewRunnable implements Runnable {

    private ZHLoginSDK loginSdk;

    InvalidateViewRunnable(ZHLoginSDK zhLoginSDK) {
        loginSdk = zhLoginSDK;
    }

    @Override
    public void run() {
        loginSdk.floatWindow.invalidate();
    }
}
