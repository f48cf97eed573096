/*
 * Stand-in for SmartFoxServer 2X's SFSObject (the client library is not served): named values
 * of the types the SFS2X protocol carries (int, string, bool, arrays and objects). On the wire of
 * the stand-in client and server it travels as JSON.
 */
package com.smartfoxserver.v2.entities.data;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SFSObject {
	private final Map<String, Object> data = new LinkedHashMap<String, Object>();

	/**
	 * Only int and string puts exist here, unlike SmartFoxServer's SFSObject, which also puts
	 * bools, arrays and objects; those values come only from newFromJsonData.
	 */
	public void putInt(String key, int value) {
		data.put(key, value);
	}

	public void putUtfString(String key, String value) {
		data.put(key, value);
	}

	public Set<String> getKeys() {
		return data.keySet();
	}

	/** The value under key, of whatever type it has. */
	public Object getClass(String key) {
		return data.get(key);
	}

	public Boolean getBool(String key) {
		return (Boolean) data.get(key);
	}

	public Integer getInt(String key) {
		return (Integer) data.get(key);
	}

	public String getUtfString(String key) {
		return (String) data.get(key);
	}

	public ISFSArray getSFSArray(String key) {
		return (ISFSArray) data.get(key);
	}

	public SFSObject getSFSObject(String key) {
		return (SFSObject) data.get(key);
	}

	public String toJson() {
		return toJsonObject().toString();
	}

	@Override
	public String toString() {
		return toJson();
	}

	public static SFSObject newFromJsonData(String json) {
		try {
			return fromJsonObject(new JSONObject(json));
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	JSONObject toJsonObject() {
		JSONObject json = new JSONObject();
		try {
			for (Map.Entry<String, Object> entry : data.entrySet()) {
				json.put(entry.getKey(), toJsonValue(entry.getValue()));
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return json;
	}

	static SFSObject fromJsonObject(JSONObject json) {
		SFSObject obj = new SFSObject();
		for (Iterator<String> keys = json.keys(); keys.hasNext();) {
			String key = keys.next();
			obj.data.put(key, fromJsonValue(json.opt(key)));
		}
		return obj;
	}

	static Object toJsonValue(Object value) {
		if (value instanceof SFSObject) {
			return ((SFSObject) value).toJsonObject();
		}
		if (value instanceof SFSArray) {
			return ((SFSArray) value).toJsonArray();
		}
		return value;
	}

	static Object fromJsonValue(Object value) {
		if (value instanceof JSONObject) {
			return fromJsonObject((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			return SFSArray.fromJsonArray((JSONArray) value);
		}
		return value;
	}
}
