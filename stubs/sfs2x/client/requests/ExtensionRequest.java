/* Stand-in for the SmartFoxServer 2X client's ExtensionRequest (the client library is not served). */
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.SFSObject;

import sfs2x.client.entities.Room;

public class ExtensionRequest extends BaseRequest {
	public ExtensionRequest(String extCmd, SFSObject params, Room room) {
		super("ext");
		put("cmd", extCmd);
		put("params", LoginRequest.toJson(params));
		put("room", room == null ? null : room.getName());
	}
}
