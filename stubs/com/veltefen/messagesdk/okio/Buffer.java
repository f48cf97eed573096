/* Stand-in for the Okio Buffer that the message SDK bundles: Sink and Source name the type only. */
package com.veltefen.messagesdk.okio;

public final class Buffer {
}
