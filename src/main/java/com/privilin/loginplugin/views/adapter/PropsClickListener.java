/*
 * Callback that takes a PropsInfo; PropsAdapter keeps one as its listener.
 */
package com.privilin.loginplugin.views.adapter;

import com.privilin.payPlugin.protocol.getactivity.PropsInfo;

public interface PropsClickListener {
	public void onPropsClick(PropsInfo info);
}
