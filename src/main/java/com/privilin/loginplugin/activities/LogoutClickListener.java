/*
 * Click handler that dismisses the logout dialog held by the given VoucherLogoutBroadcastReceiver
 * and then logs the user out through the ZHLoginSDK singleton.
 */
package com.privilin.loginplugin.activities;

import android.view.View;

import com.privilin.loginplugin.ZHLoginSDK;

final class LogoutClickListener
    implements android.view.View.OnClickListener
{
    private  VoucherLogoutBroadcastReceiver receiver;

    LogoutClickListener(VoucherLogoutBroadcastReceiver receiver)
    {
		this.receiver = receiver;
    }

    @Override
    public final void onClick(View view)
    {
        receiver.logoutDialog.dismiss();
        ZHLoginSDK.getInstance().logOut();
    }
}
