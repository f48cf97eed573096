package com.privilin.loginplugin.activities;

import android.view.View;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.callback.OnLoginListener;

final class LogoutClickListener
    implements android.view.View.OnClickListener
{
    private  ZHVoucherActivity$LogoutBroadcastReceiver1 receiver;

    LogoutClickListener(ZHVoucherActivity$LogoutBroadcastReceiver1 logoutbroadcastreceiver1)
    {
		receiver = logoutbroadcastreceiver1;
    }

    @Override
    public final void onClick(View view)
    {
        // The receiver's dialog is dismissed before the SDK opens the login again.
        receiver.logoutDialog.dismiss();
        ZHLoginSDK.getInstance().login((OnLoginListener) null, view.getContext());
    }
}
