/*
 * Left-button handler for the case 7 confirm dialog. It dismisses the dialog and starts
 * ZHVoucherActivity with a "from" extra naming the message center, then resets the message list
 * and requests it again.
 */
package com.privilin.loginplugin.activities;

import android.content.Intent;
import android.view.View;

final class ViewVoucherListener
		implements android.view.View.OnClickListener {
	private MessageCenterHandler handler;

	ViewVoucherListener(MessageCenterHandler messagecenterhandler) {
		handler = messagecenterhandler;
	}

	@Override
	public final void onClick(View view) {
		handler.activity.confirmDialog.dismiss();
		Intent intent = new Intent(handler.activity,
				ZHVoucherActivity.class);
		intent.putExtra("from", "ZHMessageCenterActivity");
		handler.activity.startActivity(intent);
		// The reload starts right after the voucher screen is launched, not when the user returns
		// from it.
		handler.activity.resetMessageList();
		handler.activity.messageListProtocol.requestMessages((new StringBuilder()).append(
				handler.activity.status).toString(), (new StringBuilder())
				.append(handler.activity.pageIndex).toString());
	}
}
