/*
 * Click handler that finishes the ZHVipPrivilegeActivity given to its constructor, whatever view
 * it is attached to, which closes that screen.
 */
package com.privilin.loginplugin.activities;

import android.view.View;

final class CloseClickListener
    implements android.view.View.OnClickListener
{
    CloseClickListener(ZHVipPrivilegeActivity zhvipprivilegeactivity)
    {
		activity = zhvipprivilegeactivity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.finish();
    }

    private ZHVipPrivilegeActivity activity;
}
