package com.veltefen.messagesdk.entity;

/** Stand-in for the cloud-message SDK (no registry serves it): one message, its id and its payload. */
public class MessageInfo {
	private final String mid;
	private final String payload;

	public MessageInfo(String mid, String payload) {
		this.mid = mid;
		this.payload = payload;
	}

	public String getMid() {
		return mid;
	}

	public String getPayload() {
		return payload;
	}
}
