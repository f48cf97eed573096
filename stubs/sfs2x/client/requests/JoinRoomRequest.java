/* Stand-in for the SmartFoxServer 2X client's JoinRoomRequest (the client library is not served). */
package sfs2x.client.requests;

public class JoinRoomRequest extends BaseRequest {
	public JoinRoomRequest(Object room) {
		super("join");
		put("room", String.valueOf(room));
	}
}
