/*
 * Stand-in for the SmartFoxServer 2X client's SFSEvent (the client library is not served): the
 * events the stand-in SmartFox raises, with their arguments:
 * CONNECTION {success, error}, CONNECTION_LOST {reason}, LOGIN {user, zone}, LOGIN_ERROR
 * {errorMessage}, ROOM_JOIN {room}, ROOM_JOIN_ERROR {errorMessage}, EXTENSION_RESPONSE {cmd, params}.
 */
package sfs2x.client.core;

import java.util.Map;

public class SFSEvent extends BaseEvent {
	public static final String CONNECTION = "connection";
	public static final String CONNECTION_LOST = "connectionLost";
	public static final String LOGIN = "login";
	public static final String LOGIN_ERROR = "loginError";
	public static final String ROOM_JOIN = "roomJoin";
	public static final String ROOM_JOIN_ERROR = "roomJoinError";
	public static final String EXTENSION_RESPONSE = "extensionResponse";

	public SFSEvent(String type, Map<String, Object> arguments) {
		super(type, arguments);
	}
}
