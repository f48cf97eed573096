/*
 * Feeds a list view with PropsInfo entries, one PropCell per row, reused through the view tag. The
 * list given to the constructor is kept and changed in place by setItems and appendItems, and each
 * call is followed by notifyDataSetChanged. Each PropCell is built with this adapter, which gives
 * it package access to the listener, resources, context and checked fields, and it is bound with
 * the item and its position.
 */
package com.privilin.loginplugin.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.privilin.loginplugin.resource.ResourceLoader;
import com.privilin.payPlugin.protocol.getactivity.PropsInfo;

import java.util.List;

public final class PropsAdapter extends BaseAdapter {
	PropsClickListener listener;
	ResourceLoader resources;
	Context context;
	List items;
	int checked;
	View selectedView;
	public PropsAdapter(Context ctx,List data){
		this.context = ctx;
		this.items = data;
		resources = ResourceLoader.getInstance(ctx);
	}
	
	public void setOnPropsClickListener(PropsClickListener listener){
		this.listener = listener;
	}
	
	public void setItems(List data){
		this.items.clear();
		this.items.addAll(data);
		this.notifyDataSetChanged();
	}
	
	/**
	 * Takes the row checked before a tap moves checked on. The notifyDataSetChanged that follows
	 * redraws that row unselected, so nothing else is reset here.
	 */
	static void resetChecked(int checked){
	}

	public void appendItems(List data){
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
		// selectedView is cleared at the start of every getView call.
		if(selectedView!=null){
			selectedView = null;
		}
		PropCell cell = null;
		if(convertView == null){
			cell = new PropCell(this);
			convertView = cell.view;
			convertView.setTag(cell);
		}else{
			cell = (PropCell)convertView.getTag();
		}
		// Each element must be a PropsInfo, or this cast throws ClassCastException.
		cell.bind((PropsInfo)items.get(position),position);
		return convertView;
	}

}
