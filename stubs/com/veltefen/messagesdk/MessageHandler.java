package com.veltefen.messagesdk;

import com.veltefen.messagesdk.entity.MessageInfo;

/** Stand-in for the cloud-message SDK (no registry serves it): receives messages from the cloud host. */
public interface MessageHandler {
	void onReceiveMessage(MessageInfo messageInfo);
}
