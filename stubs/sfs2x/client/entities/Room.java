/* Stand-in for the SmartFoxServer 2X client's Room (the client library is not served). */
package sfs2x.client.entities;

public class Room {
	private final String name;

	public Room(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
