/*
 * Records the message id of each send result in the bridge's mid, whether or not the send
 * succeeded.
 */
package com.privilin.loginplugin.manager;

import com.veltefen.messagesdk.SendListener;

final class MessageSendListener implements SendListener {
	private MessageBridge owner;

	MessageSendListener(MessageBridge owner) {
		this.owner = owner;
	}

	@Override
	public final void sendResult(boolean success, String msgId) {
		this.owner.mid = msgId;
	}
}
