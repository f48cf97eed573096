/*
 * Calls ShareSDKUtils login and share with string maps built like the scripts' arguments. It
 * answers the alert dialogs they open and waits for the replies sent to the scripts. It covers
 * login before init, a plat that opens no dialog, an accepted and a cancelled login, a share
 * confirmed through a dialog and a share that reports fail.
 */
package cn.ss911.android;

import static cn.ss911.android.SFSClientTest.awaitLua;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareSDKUtilsTest {

	/**
	 * Pairs consecutive arguments as key then value, so lua("luaFun", "4", "plat", "1") gives
	 * {luaFun=4, plat=1}. An odd count throws ArrayIndexOutOfBoundsException when reading the last
	 * value.
	 */
	private static HashMap<String, String> lua(String... pairs) {
		HashMap<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		return map;
	}

	/**
	 * Clicks the given button of the newest alert dialog, then resets the shadow so a later call
	 * cannot find and click this dialog again.
	 */
	private static void answer(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		ShadowAlertDialog.reset();
	}

	@Test
	public void logsInAndSharesThroughEachPlatform() throws Exception {
		Robolectric.setupActivity(iKillerAndroid.class);
		Cocos2dxLuaJavaBridge.calls.clear();

		ShareSDKUtils.login(lua("luaFun", "4", "plat", "1"));
		// Before init, login replies at once with an error naming the missing initSDK call.
		assertEquals("ShareSDK.initSDK was not called", awaitLua("c_sharesdksdk_login").getString("error"));

		ShareSDKUtils.init();
		ShareSDKUtils.login(lua("luaFun", "4", "plat", "99"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		ShareSDKUtils.login(lua("scope", "all", "luaFun", "4", "plat", "997"));
		answer(AlertDialog.BUTTON_POSITIVE);
		JSONObject login = awaitLua("c_sharesdksdk_login");
		assertEquals("997", login.getString("plat"));
		// Only non-empty uid and token values are required; their contents are not checked.
		assertFalse(login.getString("uid").isEmpty());
		assertFalse(login.getString("token").isEmpty());

		ShareSDKUtils.login(lua("luaFun", "4", "plat", "24"));
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(awaitLua("c_sharesdksdk_login").has("cancel"));

		ShareSDKUtils.shareMessage(lua("title", "t", "content", "c", "siteUrl", "http://127.0.0.1/s", "luaFun", "5",
				"plat", "37", "type", "moments"));
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("moments", awaitLua("c_sharesdk_result").getString("obj"));

		ShareSDKUtils.shareMessage(lua("title", "t", "content", "c", "luaFun", "5", "plat", "6", "type", "qzone"));
		assertEquals("fail", awaitLua("c_sharesdk_result").getString("obj"));
	}
}
