/*
 * Runs SDK setup off the main thread. It copies state and screen orientation into appInfo and
 * saves it first. It then fills userRecordStore, either from the package name on a cloud device
 * or, otherwise, by preparing the login SDK with the channel and loading stored state through the
 * activity.
 */
package com.privilin.loginplugin;

import android.app.Activity;

final class SdkInitThread extends Thread {
    private ZHLoginSDK loginSdk;
    private Activity activity;

    SdkInitThread(ZHLoginSDK zhLoginSDK, Activity activity) {
        super();
        loginSdk = zhLoginSDK;
        this.activity = activity;
    }

    @Override
    public void run() {
        loginSdk.appInfo.state = loginSdk.state;
        loginSdk.appInfo.screenOrientation = ZHLoginSDK.screenOrientation;
        loginSdk.appInfo.save();

        if (loginSdk.cloudDevice) {
            UserRecordStore.getInstance().applyApkInfo(ZHLoginSDK.application.getPackageName());
            loginSdk.userRecordStore = UserRecordStore.getInstance();
        } else {
            ZHLoginSDK.prepareLoginSdk(loginSdk.channel, activity);
            loginSdk.userRecordStore = UserRecordStore.getInstance().loadState(activity);
        }
    }
}
