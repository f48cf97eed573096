/* Stand-in for ShareSDK's PlatformDb: the account a Platform holds after the user authorized it. */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {
	private final Map<String, Object> values = new HashMap<String, Object>();

	public synchronized Object get(String key) {
		return values.get(key);
	}

	synchronized void put(String key, Object value) {
		values.put(key, value);
	}

	public String getUserId() {
		return (String) get("userID");
	}

	public String getToken() {
		return (String) get("token");
	}

	public synchronized void removeAccount() {
		values.clear();
	}
}
