/*
 * Stand-in for the cocos2d-x Lua bridge: the game's Lua scripts are not in this repository, so each
 * call to a Lua function is kept in order (and printed) where a run can read it.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxLuaJavaBridge {
	/** Every call as "handler:payload", oldest first. */
	public static final List<String> calls = new ArrayList<String>();

	public static int callLuaFunctionWithString(int luaFunctionId, String value) {
		calls.add(luaFunctionId + ":" + value);
		System.out.println("lua[" + luaFunctionId + "] <- " + value);
		return 0;
	}
}
