/*
 * Thread whose run passes the stored ZHLoginSDK to ZHLoginSDK.doBackgroundWork, off the calling
 * thread.
 */
package com.privilin.loginplugin;

final class BackgroundThread extends Thread {
    private ZHLoginSDK loginSdk;

    BackgroundThread(ZHLoginSDK zhLoginSDK) {
        super();
        loginSdk = zhLoginSDK;
    }

    @Override
    public void run() {
        ZHLoginSDK.doBackgroundWork(loginSdk);
    }
}
