/*
 * On click, sets the login SDK's loginType to 2 and then calls finish() on the ImageAndTextDialog
 * that owns the listener.
 */
package com.privilin.loginplugin.views;

import android.view.View;

import com.privilin.loginplugin.ZHLoginSDK;

final class FinishClickListener implements View.OnClickListener {

    private ImageAndTextDialog dialog;

    FinishClickListener(ImageAndTextDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View event) {
        ZHLoginSDK.getInstance().loginType = 2;
        dialog.finish();
    }
}
