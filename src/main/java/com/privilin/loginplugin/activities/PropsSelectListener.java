/*
 * Props click callback that stores the tapped PropsInfo as ZHMyPropsActivity's selectedProp,
 * replacing any earlier choice; it loads nothing and changes no view.
 */
package com.privilin.loginplugin.activities;

import com.privilin.loginplugin.views.adapter.PropsClickListener;
import com.privilin.payPlugin.protocol.getactivity.PropsInfo;

final class PropsSelectListener
    implements PropsClickListener
{
    PropsSelectListener(ZHMyPropsActivity zhmypropsactivity)
    {
		activity = zhmypropsactivity;
    }

    @Override
    public final void onPropsClick(PropsInfo propsinfo)
    {
        activity.selectedProp = propsinfo;
    }

    private  ZHMyPropsActivity activity;
}
