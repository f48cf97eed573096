/*
 * Holds one message's sender, recipient, sent time, subject and body as strings, with plain
 * getters and setters. Every field starts as an empty string, so a getter returns "" rather than
 * null unless a setter has stored null.
 */
package com.privilin.payPlugin.protocol.record;

public final class MessageInfo2 {

	private String sender = "";
	private String recipient = "";
	private String sentTime = "";
	private String subject = "";
	private String body = "";

	public final void setBody(String body) {
		this.body = body;
	}
	public final void setSender(String sender) {
		this.sender = sender;
	}

	public final void setRecipient(String recipient) {
		this.recipient = recipient;
	}

	public final void setSentTime(String sentTime) {
		this.sentTime = sentTime;
	}

	public final String getSender() {
		return sender;
	}

	public final String getRecipient() {
		return recipient;
	}

	public final String getSentTime() {
		return sentTime;
	}

	public final String getBody() {
		return body;
	}
	public final String getSubject()
	  {
	    return this.subject;
	  }

	  public final void setSubject(String subject)
	  {
	    this.subject = subject;
	  }
}
