/* Stand-in for SmartFoxServer 2X's ISFSArray (the client library is not served). */
package com.smartfoxserver.v2.entities.data;

public interface ISFSArray {
	int size();

	Object getElementAt(int index);

	Integer getInt(int index);

	String getUtfString(int index);

	Boolean getBool(int index);
}
