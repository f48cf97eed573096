/*
 * Forwards an action-button tap with its bound message; the listener is read at click time, and a
 * null listener drops the tap.
 */
package com.privilin.loginplugin.views.adapter;

import android.view.View;

import com.privilin.loginplugin.bean.PushBean;

final class MessageClickHandler implements View.OnClickListener{
	private MessageViewHolder holder = null;
	private PushBean message = null;
	MessageClickHandler(MessageViewHolder h,PushBean message){
		this.holder = h;
		this.message = message;
	}
	@Override
	public void onClick(View v) {
		if(holder.adapter.listener!=null){
			holder.adapter.listener.onItemClick(message);
		}
	}
}
