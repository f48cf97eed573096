/*
 * Drives HMPay.checkUpdate and HMPay.init through the example activity against a local SdkServer,
 * and checks both the callback text the example records and the dialogs and intents the SDK leaves
 * behind. Each test starts a fresh server and activity, waiting for the check that setup starts to
 * report no update. The test then sets the server's version or availability fields, and
 * stopExample puts them back. Dialogs are found by their message text and tapped through their
 * buttons, and the next started activity shows where a confirmed update leads.
 */
package com.privilin.plugin;

import static com.privilin.loginplugin.views.LoginScreens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.privilin.plugin.example.HMPayExampleActivity;
import com.privilin.plugin.privilin.HMPay;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import sdkserver.SdkServer;

/** HMPay.init / checkUpdate as the game sees them: the update and retry dialogs, tapped as a user would. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
	private SdkServer server;
	private ActivityController<HMPayExampleActivity> example;
	private HMPayExampleActivity game;

	@Before
	public void startExample() throws Exception {
		server = SdkServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Runs before the activity is built, so whatever it prepares is in place when setup starts
		// the SDK's first check.
		HMPayTest.newProcess();
		example = Robolectric.buildActivity(HMPayExampleActivity.class).setup();
		game = example.get();
		// With no version set on the server, the check started by setup reports no update; it must
		// answer before a test begins its own check.
		assertEquals("onCheckUpdateSuccess need=false force=false test=false", HMPayTest.await(game, "onCheckUpdate"));
	}

	@After
	public void stopExample() {
		// These fields steer every answer the server gives, so they go back to their unset state
		// before the next test.
		server.latestVersion = null;
		server.oldestVersion = null;
		server.unavailable = false;
		example.pause().stop().destroy();
	}

	/** The showing dialog whose text is message, or null. */
	private static Dialog dialog(String message) {
		// Idling first lets a dialog that was posted to the main looper be shown before the
		// search.
		shadowOf(Looper.getMainLooper()).idle();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// The shown-dialog list also holds dialogs already dismissed, so only one still
			// showing and holding the text counts.
			if (d.isShowing() && withText(d.getWindow().getDecorView(), message) != null) {
				return d;
			}
		}
		return null;
	}

	/** Waits for the dialog showing message and returns its button. */
	private static View button(String message, String button) throws Exception {
		// The dialog appears only after the server has answered, so this polls for up to ten
		// seconds; each dialog() call idles the main looper again.
		long end = System.currentTimeMillis() + 10000;
		Dialog d;
		while ((d = dialog(message)) == null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertNotNull("no dialog " + message, d);
		return withText(d.getWindow().getDecorView(), button);
	}

	/** Taps a button of the dialog showing message, as the user does. */
	private static void tap(String message, String button) throws Exception {
		View b = button(message, button);
		// performClick fires even on a hidden view, so the visibility check keeps a tap on a GONE
		// cancel button from passing unnoticed.
		assertEquals(View.VISIBLE, b.getVisibility());
		b.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Installs an app with a launcher activity, as the store or assistant client would be. */
	private static void install(String packageName) {
		// Registers a MAIN/LAUNCHER activity, so the package looks installed and launchable; a
		// confirmed update then launches that app instead of opening the download page.
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		pm.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, filter);
	}

	private String page() {
		// from=1.0 matches the example's own version, which is also why a latestVersion of 1.0
		// needs no update below.
		return server.baseUrl() + "download.php?from=1.0";
	}

	@Test
	public void optionalUpdateByClientVersion() throws Exception {
		// The list is taken before the first check; the asserts below expect a <package>.message
		// broadcast after each of the two checks.
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		server.latestVersion = "1.0";
		HMPay.checkUpdate(game, game, false, HMPay.CHECKUPDATE_FAILED_SHOW_CANCLEANDSURE);
		assertEquals("onCheckUpdateSuccess need=false force=false test=false", HMPayTest.await(game, "onCheckUpdate"));
		assertNull(dialog("有新版本，是否更新？"));
		assertEquals(game.getPackageName() + ".message", broadcasts.get(0).getAction());

		// 1.0.1 is newer than 1.0, so the optional prompt shows, and cancelling it still reports
		// need=true.
		server.latestVersion = "1.0.1";
		HMPay.checkUpdate(game, game, false, HMPay.CHECKUPDATE_FAILED_SHOW_CANCLEANDSURE);
		tap("有新版本，是否更新？", "取消");
		assertEquals("onCheckUpdateSuccess need=true force=false test=false", HMPayTest.await(game, "onCheckUpdate"));
		assertNull(dialog("有新版本，是否更新？"));
		assertEquals(2, broadcasts.size());
		assertEquals(game.getPackageName() + ".message", broadcasts.get(1).getAction());

		HMPay.checkUpdate(game, game, false, HMPay.CHECKUPDATE_FAILED_SHOW_CANCLEANDSURE);
		// Takes any activity started earlier, so the one read after the tap is the one the confirm
		// button opened.
		HMPayTest.nextScreen();
		tap("有新版本，是否更新？", "确定");
		assertEquals("onCheckUpdateSuccess need=true force=false test=false", HMPayTest.await(game, "onCheckUpdate"));
		Intent open = HMPayTest.nextScreen();
		// With no client app installed, confirming opens the download page as an ACTION_VIEW
		// intent.
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(page(), open.getDataString());

		install("com.haimayunwan");
		HMPay.checkUpdate(game, game, false, HMPay.CHECKUPDATE_FAILED_SHOW_CANCLEANDSURE);
		tap("有新版本，是否更新？", "确定");
		// Only the prefix is awaited here, since what matters is the launch that follows.
		HMPayTest.await(game, "onCheckUpdateSuccess need=true");
		Intent launch = HMPayTest.nextScreen();
		assertEquals("com.haimayunwan", launch.getComponent().getPackageName());
		// The launched app gets the check's JSON in the "result" extra, including the new version.
		assertTrue(launch.getStringExtra("result").contains("\"version\":\"1.0.1\""));
	}

	@Test
	public void forcedUpdateOffersNoCancel() throws Exception {
		server.latestVersion = "2.0";
		// The client at 1.0 is below the oldest supported 1.5, so the update is forced.
		server.oldestVersion = "1.5";
		HMPay.checkUpdate(game, game, false, HMPay.CHECKUPDATE_FAILED_SHOW_CANCLEANDSURE);
		assertEquals(View.GONE, button("点击确定开始更新", "取消").getVisibility());
		tap("点击确定开始更新", "确定");
		assertEquals("onCheckUpdateSuccess need=true force=true test=false", HMPayTest.await(game, "onCheckUpdate"));
		// The prompt stays up after confirming, so the player cannot get past a forced update.
		assertNotNull(dialog("点击确定开始更新"));
	}

	@Test
	public void testModeAlwaysOffersTheUpdate() throws Exception {
		// In test mode an update is offered with a different prompt and need=true test=true, even
		// though the server has no newer version.
		HMPay.checkUpdate(game, game, true, HMPay.CHECKUPDATE_FAILED_SHOW_CANCLEANDSURE);
		HMPayTest.nextScreen();
		tap("发现新版本，是否更新？", "确定");
		assertEquals("onCheckUpdateSuccess need=true force=false test=true", HMPayTest.await(game, "onCheckUpdate"));
		assertEquals(page(), HMPayTest.nextScreen().getDataString());

		server.latestVersion = "1.2";
		// With the assistant client installed, confirming launches it with version 1.2 rather than
		// opening the page.
		install("me.privilin.androidassist");
		HMPay.checkUpdate(game, game, true, HMPay.CHECKUPDATE_FAILED_SHOW_CANCLEANDSURE);
		tap("发现新版本，是否更新？", "确定");
		HMPayTest.await(game, "onCheckUpdateSuccess need=true");
		Intent launch = HMPayTest.nextScreen();
		assertEquals("me.privilin.androidassist", launch.getComponent().getPackageName());
		assertTrue(launch.getStringExtra("result").contains("\"version\":\"1.2\""));
	}

	@Test
	public void unknownAppIdIsReportedByShowType() throws Exception {
		// init returns true even for an unknown app id; the failure arrives through the callback,
		// and with SHOW_NONE it has type=1 and no dialog.
		assertTrue(HMPay.init(game, false, "99999", game, false, HMPay.CHECKUPDATE_FAILED_SHOW_NONE));
		assertEquals("onCheckUpdateFailed 1001 应用不存在 type=1", HMPayTest.await(game, "onCheckUpdate"));
		assertNull(dialog("更新失败，请重试"));

		HMPay.checkUpdate(game, game, false, HMPay.CHECKUPDATE_FAILED_SHOW_CANCLEANDSURE);
		// Confirming retries the check, which fails again and shows the same prompt, so cancel can
		// be tapped next; cancelling reports type=3.
		tap("更新失败，请重试", "确定");
		tap("更新失败，请重试", "取消");
		assertEquals("onCheckUpdateFailed 1001 应用不存在 type=3", HMPayTest.await(game, "onCheckUpdate"));
		assertNull(dialog("更新失败，请重试"));
		// No onCheckUpdate entry remains after the awaited failure, so the retry made by the
		// confirm button reported nothing of its own.
		assertFalse(game.events.toString().contains("onCheckUpdate"));
	}

	@Test
	public void retryOnlyDialogChecksAgain() throws Exception {
		server.unavailable = true;
		HMPay.checkUpdate(game, game, false, HMPay.CHECKUPDATE_FAILED_SHOW_SURE);
		// SHOW_SURE shows the retry prompt with its cancel button gone.
		assertEquals(View.GONE, button("更新失败，点击重试", "取消").getVisibility());
		// The server is back before the tap, so the retry succeeds with no update needed.
		server.unavailable = false;
		tap("更新失败，点击重试", "确定");
		assertEquals("onCheckUpdateSuccess need=false force=false test=false", HMPayTest.await(game, "onCheckUpdate"));
	}
}
