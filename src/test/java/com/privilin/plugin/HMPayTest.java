/*
 * Robolectric tests of the SDK as a game uses it. Before each test, the SDK's singletons are reset
 * and the example activity is built against the test server. Tests then click the example's views
 * or call HMPay and ZHLoginSDK directly. Results come from the example's events list through
 * await. await idles the main looper and removes the first matching event, so one event cannot
 * satisfy two awaits.
 */
package com.privilin.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privilin.loginplugin.UserRecordStore;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHPayUserInfo;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.activities.ZHLoginActivity;
import com.privilin.loginplugin.db.CampaignDbHelper;
import com.privilin.loginplugin.db.DatabaseManager;
import com.privilin.loginplugin.db.UserDao;
import com.privilin.loginplugin.resource.LocalizedStrings;
import com.privilin.loginplugin.views.ZHFloateWindow;
import com.privilin.payPlugin.PayManager;
import com.privilin.plugin.example.HMPayExampleActivity;
import com.privilin.plugin.privilin.HMPay;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import sdkserver.SdkServer;

/** The SDK's jobs as a game runs them: the example activity, HMPay, and the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HMPayTest {
	public ActivityController<HMPayExampleActivity> example;
	public HMPayExampleActivity game;

	@Before
	public void startExample() throws Exception {
		SdkServer.start();
		// External storage is marked mounted before the SDK starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Singletons are cleared before the activity is built, so the SDK starts up afresh for
		// each test.
		newProcess();
		example = Robolectric.buildActivity(HMPayExampleActivity.class).setup();
		game = example.get();
		// Setup returns only after the startup update check has reported, so every test starts
		// after init has answered.
		await(game, "onCheckUpdate");
	}

	@After
	public void stopExample() {
		// Drives the example through pause, stop and destroy.
		example.pause().stop().destroy();
	}

	/** The SDK's singletons as a new process has them; files, preferences and database stay. */
	public static void newProcess() throws Exception {
		// The old instance is read by reflection before it is nulled, so its handlers can be
		// swapped first.
		Field old = ZHLoginSDK.class.getDeclaredField("instance");
		old.setAccessible(true);
		if (old.get(null) != null) {
			// the old process is gone: answers to its requests still in flight reach no one
			Handler gone = new Handler(Looper.getMainLooper()) {
				@Override
				public void dispatchMessage(Message msg) {
				}
			};
			for (String name : new String[] {"handler", "redDotHandler"}) {
				Field field = ZHLoginSDK.class.getDeclaredField(name);
				field.setAccessible(true);
				field.set(old.get(null), gone);
			}
		}
		set(ZHLoginSDK.class, "instance", null);
		set(ZHLoginSDK.class, "application", null);
		set(ZHLoginSDK.class, "userDao", null);
		set(UserRecordStore.class, "instance", null);
		set(ZHPayUserInfo.class, "instance", null);
		set(UserDao.class, "instance2", null);
		set(CampaignDbHelper.class, "instance", null);
		set(DatabaseManager.class, "instance", null);
		set(PayManager.class, "instance", null);
		set(ZHFloateWindow.class, "instance", null);
		set(LocalizedStrings.class, "instance", null);
		ZHUserInfo.clearInstance();
	}

	/**
	 * Sets a static field by name, private ones included; the null receiver means it only works on
	 * static fields.
	 */
	private static void set(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Runs the main thread until the example holds an event starting with prefix, and returns it. */
	public static String await(HMPayExampleActivity game, String prefix) throws Exception {
		// Polls for up to 10 s. Each round idles the main looper and sleeps 20 ms, giving
		// background work time to post its results.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			for (String event : game.events) {
				if (event.startsWith(prefix)) {
					// Removing the event while iterating the list is fine here only because the
					// method returns straight after.
					game.events.remove(event);
					return event;
				}
			}
			Thread.sleep(20);
		}
		// Fails with the events that did arrive, so a missing callback is easy to see.
		throw new AssertionError("no " + prefix + " in " + game.events);
	}

	/** Logs in as a guest, as the login screen's guest button does. */
	public static String guestLogin(HMPayExampleActivity game) throws Exception {
		ZHLoginSDK.getInstance().login(null, "", game, game, true);
		return await(game, "onLogin");
	}

	private static int players;

	/** Registers a new account, as the register screen does; registering logs it in. */
	public static String register(HMPayExampleActivity game, String password) throws Exception {
		// The counter keeps names apart within a run, and the nanoTime suffix apart across runs;
		// for example, the third call at a nanoTime ending in 1234 gives player31234.
		String name = "player" + (++players) + System.nanoTime() % 10000;
		ZHLoginSDK.getInstance().getRegisterProtocol().submit(name, password);
		await(game, "onLoginSuccess");
		return name;
	}

	public static Intent nextScreen() {
		// Idles first so any posted startActivity runs, then pops the next intent started on the
		// application, or null if there is none.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void initChecksForUpdates() throws Exception {
		// init's event was already recorded during startExample; the explicit check then must
		// report that no update is needed.
		assertTrue(game.events.contains("init true"));
		HMPay.checkUpdate(game, game, false, HMPay.CHECKUPDATE_FAILED_SHOW_SURE);
		assertEquals("onCheckUpdateSuccess need=false force=false test=false", await(game, "onCheckUpdate"));
	}

	@Test
	public void initOfAHostWithoutMetaDataKeepsItsVersionAndEndsTheFirstStart() throws Exception {
		stopExample();
		// Removes the app's meta-data and the SDK's preferences before the new process. The test
		// then expects versionName 1.0 and isInitStartApp false.
		shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData = null;
		SharedPreferences preferences = game.getSharedPreferences("privilin_sdk", Context.MODE_PRIVATE);
		preferences.edit().clear().commit();
		newProcess();
		example = Robolectric.buildActivity(HMPayExampleActivity.class).setup();
		assertEquals("1.0", ZHLoginSDK.getInstance().getAppInfo().versionName);
		assertFalse(preferences.getBoolean("isInitStartApp", true));
	}

	@Test
	public void loginShowsTheLoginScreenAndHandsOverTheUser() throws Exception {
		assertFalse(HMPay.isLogined());
		// Clicking the example's view 1 starts ZHLoginActivity.
		game.findViewById(1).performClick();
		assertEquals(ZHLoginActivity.class.getName(), nextScreen().getComponent().getClassName());

		String success = guestLogin(game);
		ZHPayUserInfo user = HMPay.getUserInfo();
		assertTrue(HMPay.isLogined());
		assertNotNull(user.getLoginToken());
		assertEquals("onLoginSuccess " + user.getUserId() + " " + user.getUserName() + " token=" + user.getLoginToken(),
				success);

		// A user never registered on the server logs in with a password after logout; the SDK must
		// report onLoginFailed and stay logged out.
		ZHUserInfo stranger = ZHUserInfo.getNewInstance();
		stranger.setLocalUserName("nobody");
		ZHLoginSDK.getInstance().logOut();
		await(game, "onLogOut");
		ZHLoginSDK.getInstance().login(stranger, "secret1", game, game, false);
		assertTrue(await(game, "onLogin").startsWith("onLoginFailed"));
		assertFalse(HMPay.isLogined());
		// A later update check still succeeds after the failed login.
		HMPay.checkUpdate(game, game, false, HMPay.CHECKUPDATE_FAILED_SHOW_SURE);
		await(game, "onCheckUpdateSuccess");
	}

	@Test
	public void logoutEndsTheSession() throws Exception {
		// With no session, logOut returns false.
		assertFalse(HMPay.logOut());
		guestLogin(game);
		game.findViewById(2).performClick();
		assertEquals("logOut true", await(game, "logOut"));
		await(game, "onLogOut");
		assertFalse(HMPay.isLogined());
		assertNull(HMPay.getUserInfo());
	}

	@Test
	public void switchAccountLogsOutAndShowsTheLoginScreen() throws Exception {
		guestLogin(game);
		// Drains the intent left by the login, so the later nextScreen reads the one the switch
		// starts.
		nextScreen();
		game.findViewById(3).performClick();
		await(game, "onLogOut");
		assertEquals(ZHLoginActivity.class.getName(), nextScreen().getComponent().getClassName());
	}

	@Test
	public void userCenterOpensOnlyForALoggedInUser() throws Exception {
		game.findViewById(4).performClick();
		assertEquals("startUserCenter false", await(game, "startUserCenter"));
		guestLogin(game);
		nextScreen();
		game.findViewById(4).performClick();
		assertEquals("startUserCenter true", await(game, "startUserCenter"));
		shadowOf(Looper.getMainLooper()).idle();
		// With a user logged in, the user center reports true, and the screen it starts is
		// ZHLoginActivity.
		assertEquals(ZHLoginActivity.class.getName(), nextScreen().getComponent().getClassName());
	}

	@Test
	public void checkTokenAsksTheServer() throws Exception {
		game.findViewById(5).performClick();
		// The token check reports 0 before login and 1 after a guest login.
		assertEquals("onCheckTokenSuccess 0", await(game, "onCheckToken"));
		guestLogin(game);
		game.findViewById(5).performClick();
		assertEquals("onCheckTokenSuccess 1", await(game, "onCheckToken"));
	}
}
