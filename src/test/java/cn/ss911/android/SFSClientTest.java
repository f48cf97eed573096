/*
 * Drives SFSClient against a GameServer created with port 0, whose actual port is read back with
 * getPort and handed over in the sfs2x.port system property. It checks what reaches the scripts
 * through Cocos2dxLuaJavaBridge.calls in one sequence: connect and join, a command sent and
 * answered, a server push turned into JSON, a disconnect, and then a connect after the server has
 * closed.
 */
package cn.ss911.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.smartfoxserver.v2.GameServer;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SFSClientTest {

	/**
	 * Clears the port property after each test so a later test cannot connect to a closed server's
	 * port.
	 */
	@After
	public void reset() {
		System.clearProperty("sfs2x.port");
	}

	/** Waits until the scripts have been sent a message with that cmd, and returns it. */
	static JSONObject awaitLua(String cmd) throws Exception {
		// 3000 rounds with a 10 ms sleep give about 30 seconds before the AssertionError.
		for (int i = 0; i < 3000; i++) {
			// Idles the main looper first so that posted work which adds calls runs before the
			// list is searched.
			shadowOf(Looper.getMainLooper()).idle();
			for (String call : Cocos2dxLuaJavaBridge.calls) {
				// Each call is parsed from just after its first colon. With no colon, indexOf
				// gives -1 and the whole string is parsed.
				JSONObject msg = new JSONObject(call.substring(call.indexOf(':') + 1));
				if (cmd.equals(msg.optString("cmd"))) {
					// Removes the matched call so a later wait for the same cmd needs a new
					// message. Returning at once keeps the loop from going on over the changed
					// list.
					Cocos2dxLuaJavaBridge.calls.remove(call);
					return msg;
				}
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no " + cmd + " in " + Cocos2dxLuaJavaBridge.calls);
	}

	@Test
	public void connectsLogsInJoinsAndRelaysTheServersCommands() throws Exception {
		Robolectric.setupActivity(iKillerAndroid.class);
		Cocos2dxLuaJavaBridge.calls.clear();
		GameServer server = new GameServer("sk", 0);
		System.setProperty("sfs2x.port", "" + server.getPort());
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("host", "127.0.0.1");
		param.put("port", "1993");
		param.put("zoneName", "sk");
		param.put("L", "3");
		param.put("UV", "uv-of-the-run");
		param.put("clientIP", "127.0.0.1");
		param.put("device", "android1.4");
		SFSClient.connect(9, param);
		// Waits up to about 30 seconds for login and join to create the room. With L set to "3",
		// the room list must then be exactly [line3].
		for (int i = 0; i < 3000 && !server.getRooms().contains("line3"); i++) {
			Thread.sleep(10);
		}
		assertEquals("[line3]", server.getRooms().toString());

		HashMap<String, String> cmd = new HashMap<String, String>();
		cmd.put("cmd", "sitDown");
		cmd.put("seat", "2");
		SFSClient.s_send(cmd);
		JSONObject answer = awaitLua("sitDown");
		assertEquals("2", answer.getJSONObject("obj").getString("seat"));

		// The pushed boolean ready=true must reach the scripts as 1, while the array and the
		// nested object keep their shape.
		server.push("table", SFSObject.newFromJsonData("{\"seat\":2,\"ready\":true,\"names\":[\"a\",\"b\"],\"owner\":{\"id\":7}}"));
		JSONObject table = awaitLua("table").getJSONObject("obj");
		assertEquals(2, table.getInt("seat"));
		assertEquals(1, table.getInt("ready"));
		assertEquals("[\"a\",\"b\"]", table.getJSONArray("names").toString());
		assertEquals(7, table.getJSONObject("owner").getInt("id"));

		SFSClient.s_disconnect();
		assertEquals("{}", awaitLua("onConnectLost").getJSONObject("obj").toString());

		// With the server closed, the same connect must report onConnectError instead of
		// onConnectLost, again with an empty object.
		server.close();
		SFSClient.connect(9, param);
		assertEquals("{}", awaitLua("onConnectError").getJSONObject("obj").toString());
	}
}
