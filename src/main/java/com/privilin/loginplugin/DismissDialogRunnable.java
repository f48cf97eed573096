/*
 * Runnable that dismisses the given ZHLoginSDK's loadingDialog, reading that field when run.
 */
package com.privilin.loginplugin;

final class DismissDialogRunnable implements Runnable {

    private ZHLoginSDK loginSdk;

    DismissDialogRunnable(ZHLoginSDK zhLoginSDK) {
        loginSdk = zhLoginSDK;
    }

    @Override
    public void run() {
        loginSdk.loadingDialog.dismiss();
    }


}
