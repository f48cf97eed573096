/* Stand-in for the app store's (YYH) user SDK: its request queue; only the finished request is used here. */
package com.selrovan.usersdk;

public class HttpManager {
	/** A finished request: its id and the server's answer (a JSON string). */
	public static class QueuedRequest {
		public int requestId;
		public Object result;
	}
}
