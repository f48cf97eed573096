/*
 * Callback that receives the PushBean whose row action button was tapped.
 */
package com.privilin.loginplugin.views.adapter;

import com.privilin.loginplugin.bean.PushBean;

public interface ItemClickListener {
	public void onItemClick(PushBean message);
}
