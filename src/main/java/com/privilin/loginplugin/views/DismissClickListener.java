/*
 * On click, dismisses the given NoticeDialog and then asks the floating-window singleton to
 * restore its float, in that order.
 */
package com.privilin.loginplugin.views;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {

    private NoticeDialog dialog;

    DismissClickListener(NoticeDialog selfDialog) {
        super();
        this.dialog = selfDialog;
    }

    @Override
    public final void onClick(View event) {
        dialog.dismiss();
        ZHFloateWindow.getInstance().restoreFloat();
    }
}
