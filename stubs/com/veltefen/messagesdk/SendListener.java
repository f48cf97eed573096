package com.veltefen.messagesdk;

/** Stand-in for the cloud-message SDK (no registry serves it): result of one sendMessage. */
public interface SendListener {
	void sendResult(boolean success, String msgId);
}
