/* Stand-in for the app store's (YYH) user SDK: the login form's drop-down of saved accounts. */
package com.selrovan.usersdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class AccountListAdapter extends BaseAdapter {
	private final Context context;
	private final List accounts;
	private AccountSelectListener listener;

	public AccountListAdapter(Context context, List accounts) {
		this.context = context;
		this.accounts = accounts;
	}

	public void setOnAccountSelectListener(AccountSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return accounts == null ? 0 : accounts.size();
	}

	@Override
	public Object getItem(int position) {
		return accounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		final AccountHistory account = (AccountHistory) getItem(position);
		view.setText(account.username);
		view.setPadding(16, 16, 16, 16);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onAccountSelected(account);
				}
			}
		});
		return view;
	}
}
