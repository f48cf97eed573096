package com.elravik.framework;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import cn.ss911.android.iKillerAndroid;

import com.elravik.server.GameServer;
import com.selrovan.usersdk.ResUtils;

import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The game started as GameStart starts it, with the game's server stand-in on loopback. */
public class StartedGame {
	public final GameServer server;
	public final ActivityController<iKillerAndroid> game;

	public StartedGame() throws Exception {
		server = new GameServer(0);
		System.setProperty(PluginHelper.SERVER_PROPERTY, server.url());
		game = Robolectric.buildActivity(iKillerAndroid.class).setup();
		idle();
	}

	public void stop() {
		game.pause().stop().destroy();
		server.stop();
		System.clearProperty(PluginHelper.SERVER_PROPERTY);
	}

	public Activity activity() {
		return game.get();
	}

	@SuppressWarnings("unchecked")
	public <T> T plugin(Class<T> type) {
		for (Object plugin : PluginWrapper.plugins) {
			if (type.isInstance(plugin)) {
				return (T) plugin;
			}
		}
		throw new AssertionError("no plug-in " + type);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main thread until results holds an entry that starts with prefix. */
	public static String await(List<String> results, String prefix) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			idle();
			for (String result : results) {
				if (result.startsWith(prefix)) {
					return result;
				}
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no result " + prefix + " in " + results);
	}

	/** The view of the shown login form, or null. */
	public <T> T view(String id) {
		return (T) activity().findViewById(ResUtils.getId(id));
	}

	/** Types name and password into the shown login form and presses its login button. */
	public void typeLogin(String name, String password) {
		idle();
		TextView username = view("username");
		assertTrue("login form shown", username != null && username.isShown());
		username.setText(name);
		((TextView) view("password")).setText(password);
		((TextView) view("login")).performClick();
	}

	/** Logs in through the user plug-in and the login form; returns the "2 ..." result. */
	public String login(String name, String password) throws Exception {
		plugin(InterfaceUser.class).login();
		typeLogin(name, password);
		return await(UserWrapper.results, "2 ");
	}
}
