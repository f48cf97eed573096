/* Stand-in for the Okio Timeout that the message SDK bundles: Sink and Source name the type only. */
package com.veltefen.messagesdk.okio;

public class Timeout {
}
