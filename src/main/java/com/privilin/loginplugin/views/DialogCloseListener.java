/*
 * Click handler that dismisses the MessageDialog given to its constructor; MessageDialog attaches
 * it to its close image.
 */
package com.privilin.loginplugin.views;

import android.view.View;

final class DialogCloseListener implements View.OnClickListener {
    private MessageDialog dialog;

    DialogCloseListener(MessageDialog messageDialog) {
        super();
        this.dialog = messageDialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
