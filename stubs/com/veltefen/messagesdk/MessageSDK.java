package com.veltefen.messagesdk;

import com.veltefen.messagesdk.entity.MessageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the cloud-message SDK that links a game running on a cloud device with its host
 * (no registry serves it). There is no host: each sent payload is kept in {@link #sent}, and
 * {@link #deliver} hands a message from the host to the registered handler.
 */
public final class MessageSDK {
	private static final Map<String, MessageSDK> instances = new HashMap<>();

	public final List<String> sent = new ArrayList<>();

	public boolean debug;

	public String userId;

	private MessageHandler handler;

	private int nextId;

	private MessageSDK() {
	}

	public static synchronized void init(String packageName, String secret, String appId) {
		getInstance(packageName, secret, appId);
	}

	public static synchronized MessageSDK getInstance(String packageName, String secret, String appId) {
		String key = packageName + "/" + appId;
		MessageSDK sdk = instances.get(key);
		if (sdk == null) {
			sdk = new MessageSDK();
			instances.put(key, sdk);
		}
		return sdk;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public void setMessageHandler(MessageHandler handler) {
		this.handler = handler;
	}

	public void setUserID(String userId) {
		this.userId = userId;
	}

	public synchronized void sendMessage(String payload, SendListener listener) {
		sent.add(payload);
		if (listener != null) {
			listener.sendResult(true, "m" + (++nextId));
		}
	}

	/** A message from the host; returns false when no handler is set. */
	public boolean deliver(String payload) {
		if (handler == null) {
			return false;
		}
		handler.onReceiveMessage(new MessageInfo("h" + (++nextId), payload));
		return true;
	}
}
