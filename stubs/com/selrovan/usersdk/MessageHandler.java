/* Stand-in for the app store's (YYH) user SDK: hands the message service the answers of its requests. */
package com.selrovan.usersdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MessageHandler extends Handler {
	private final YYHMessageService service;

	public MessageHandler(YYHMessageService service) {
		super(Looper.getMainLooper());
		this.service = service;
	}

	@Override
	public void handleMessage(Message message) {
		YYHMessageService.handleMessage(service, message);
	}
}
