/* Stand-in for SmartFoxServer 2X's SFSArray (the client library is not served): a list of values. */
package com.smartfoxserver.v2.entities.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Unlike SmartFoxServer's SFSArray, which has add methods, this stub is filled only by
 * fromJsonArray.
 */
public class SFSArray implements ISFSArray {
	private final List<Object> data = new ArrayList<Object>();

	public int size() {
		return data.size();
	}

	public Object getElementAt(int index) {
		return data.get(index);
	}

	public Integer getInt(int index) {
		return (Integer) data.get(index);
	}

	public String getUtfString(int index) {
		return (String) data.get(index);
	}

	public Boolean getBool(int index) {
		return (Boolean) data.get(index);
	}

	JSONArray toJsonArray() {
		JSONArray json = new JSONArray();
		for (Object value : data) {
			json.put(SFSObject.toJsonValue(value));
		}
		return json;
	}

	static SFSArray fromJsonArray(JSONArray json) {
		SFSArray array = new SFSArray();
		for (int i = 0; i < json.length(); i++) {
			array.data.add(SFSObject.fromJsonValue(json.opt(i)));
		}
		return array;
	}
}
