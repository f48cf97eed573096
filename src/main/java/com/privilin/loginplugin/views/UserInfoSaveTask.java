/*
 * Runnable that adds the SDK's current user info to the user record store and then saves the
 * store, so the save includes that user.
 */
package com.privilin.loginplugin.views;

import com.privilin.loginplugin.ZHLoginSDK;

final class UserInfoSaveTask implements Runnable {
    UserInfoSaveTask() {
    }

    @Override
    public final void run() {
        ZHLoginSDK sdk = ZHLoginSDK.getInstance();
        sdk.getUserRecordStore().addUser(ZHLoginSDK.getUserInfo());
        sdk.getUserRecordStore().save();
    }
}
