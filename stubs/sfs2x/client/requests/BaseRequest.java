/* Stand-in for the SmartFoxServer 2X client's request base: each request is one JSON message. */
package sfs2x.client.requests;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest {
	private final JSONObject message = new JSONObject();

	BaseRequest(String type) {
		put("t", type);
	}

	final void put(String key, Object value) {
		try {
			message.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public String getMessage() {
		return message.toString();
	}
}
