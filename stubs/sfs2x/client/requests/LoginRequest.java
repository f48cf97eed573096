/* Stand-in for the SmartFoxServer 2X client's LoginRequest (the client library is not served). */
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.SFSObject;

import org.json.JSONObject;

public class LoginRequest extends BaseRequest {
	public LoginRequest(String userName, String password, String zoneName, SFSObject params) {
		super("login");
		put("user", userName);
		put("password", password);
		put("zone", zoneName);
		put("params", params == null ? null : toJson(params));
	}

	static JSONObject toJson(SFSObject params) {
		try {
			return new JSONObject(params.toJson());
		} catch (org.json.JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
