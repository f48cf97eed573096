/*
 * Feeds a list view with PushBean messages; each row is a MessageViewHolder reused through the
 * view tag. The list passed to the constructor is kept and changed in place by the set and append
 * methods, and each of them calls notifyDataSetChanged so the list redraws. While binding, every
 * row reads the status field: 1 hides the row's action button, and any other value shows a
 * labelled, clickable button whose taps reach the registered ItemClickListener through
 * MessageClickHandler.
 */
package com.privilin.loginplugin.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.privilin.loginplugin.bean.PushBean;
import com.privilin.loginplugin.protocols.UpdateMessageStatusProtocol;
import com.privilin.loginplugin.resource.ResourceLoader;

import java.util.List;

public final class MessageAdapter extends BaseAdapter {
	ItemClickListener listener;
	ResourceLoader resources;
	Context context;
	private List items;
	/**
	 * A single flag for the whole adapter, so the most recent set or append call decides the
	 * button mode of every row at the next redraw.
	 */
	int status=0;
	public MessageAdapter(Context ctx,List data){
		UpdateMessageStatusProtocol protocol = new UpdateMessageStatusProtocol(ctx);
		this.context = ctx;
		this.items = data;
		this.resources = ResourceLoader.getInstance(ctx);
	}
	
	public void setListener(ItemClickListener listener){
		this.listener = listener;
	}
	
	public void setItems(List data){
		status = 0;
		this.items.clear();
		this.items.addAll(data);
		this.notifyDataSetChanged();
	}
	
	public void setStatusItems(List data){
		status = 1;
		this.items.clear();
		this.items.addAll(data);
		this.notifyDataSetChanged();
	}
	
	public void appendItems(List data){
		status = 0;
		this.items.addAll(data);
		this.notifyDataSetChanged();
	}
	
	public void appendStatusItems(List data){
		status = 1;
		this.items.addAll(data);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageViewHolder holder = null;
		if(convertView == null){
			holder = new MessageViewHolder(this,convertView);
			convertView = holder.view;
			convertView.setTag(holder);
		}else{
			holder = (MessageViewHolder)convertView.getTag();
		}
		// Each element must be a PushBean, or this cast throws ClassCastException.
		holder.bindItem((PushBean)items.get(position));
		return convertView;
	}

}
