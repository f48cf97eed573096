/*
 * Tests SDK work that starts outside the game's own calls, on an HMPayExampleActivity that the
 * shared HMPayTest starts before and stops after each test. It checks init over an empty
 * saved-user file, restoring a logged-in user after newProcess, messages the server holds at init,
 * the logout broadcast closing SDK screens, and cancel listeners. Events reach the test through
 * the example activity and are awaited by name with HMPayTest.await.
 */
package com.privilin.loginplugin;

import static com.privilin.plugin.HMPayTest.await;
import static com.privilin.plugin.HMPayTest.guestLogin;
import static com.privilin.plugin.HMPayTest.newProcess;
import static com.privilin.plugin.HMPayTest.nextScreen;
import static com.privilin.plugin.HMPayTest.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.privilin.loginplugin.activities.ZHLoginActivity;
import com.privilin.loginplugin.activities.ZHVoucherActivity;
import com.privilin.loginplugin.bean.ZHMessageInfo;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.views.CustomAlertDialog;
import com.privilin.loginplugin.views.ImageAndTextDialog;
import com.privilin.plugin.HMPayTest;
import com.privilin.plugin.example.HMPayExampleActivity;
import com.privilin.plugin.privilin.HMPay;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import sdkserver.SdkServer;

/** The SDK core's jobs that start from outside the game's calls: restart, broadcasts, cancels. */
@RunWith(RobolectricTestRunner.class)
public class ZHLoginSDKTest {
	/**
	 * One HMPayTest instance supplies startExample, stopExample and the started activity. game is
	 * read from it again whenever the example restarts.
	 */
	private final HMPayTest example = new HMPayTest();
	private HMPayExampleActivity game;

	@Before
	public void startExample() throws Exception {
		example.startExample();
		game = example.game;
	}

	@After
	public void stopExample() {
		example.stopExample();
	}

	@Test
	public void resumeAfterARestartRestoresTheSavedUser() throws Exception {
		// an empty saved user file: the init thread still ends
		File saved = new File(Environment.getExternalStorageDirectory(), "hm_sdk/sdk_user_data");
		// Creates the directory and a zero-byte file, so the init thread has to handle a saved
		// user with no content.
		saved.getParentFile().mkdirs();
		new FileOutputStream(saved).close();
		SdkInitThread init = new SdkInitThread(ZHLoginSDK.getInstance(), game);
		// The daemon flag keeps a thread that never ends from holding the JVM open. join waits at
		// most 10 seconds, and isAlive then shows whether the thread finished.
		init.setDaemon(true);
		init.start();
		init.join(10000);
		assertFalse(init.isAlive());

		String name = register(game, "secret1");
		HMPay.logOut();
		await(game, "onLogOut");
		// the voucher count asked at login answers after the logout
		ZHLoginSDK.getInstance().getRedDotHandler(game).sendEmptyMessage(2);
		// Idling runs the posted handler message before the next login starts.
		shadowOf(Looper.getMainLooper()).idle();
		ZHUserInfo user = ZHUserInfo.getNewInstance();
		user.setLocalUserName(name);
		// Logs in with a fresh user object that carries only the registered name.
		ZHLoginSDK.getInstance().login(user, "secret1", game, game, false);
		await(game, "onLoginSuccess");
		String userId = HMPay.getUserInfo().getUserId();
		// Keeps the user id and token to compare with what newProcess and onResume restore.
		String token = ZHLoginSDK.getInstance().getUserRecordStore().getToken();
		// logged in, a second login is refused and starts nothing
		ZHLoginSDK.getInstance().login(user, "secret1", game, game, false);
		assertTrue(await(game, "onLoginFailed").endsWith(Messages.msgAlreadyLoggedIn));
		// The refused login leaves the status at 5, the same value as after the successful login.
		assertEquals(5, ZHLoginSDK.getInstance().getStatus());

		// After newProcess, onResume must bring back the same user id and token, and a further
		// pause and resume must keep the login.
		newProcess();
		HMPay.onResume(game);
		assertTrue(HMPay.isLogined());
		assertEquals(userId, HMPay.getUserInfo().getUserId());
		assertEquals(token, ZHLoginSDK.getInstance().getUserRecordStore().getToken());
		HMPay.onPause();
		HMPay.onResume(game);
		assertTrue(HMPay.isLogined());
		// the restored SDK logs in again without init
		assertTrue(HMPay.logOut());
		ZHLoginSDK.getInstance().login(user, "secret1", game, game, false);
		await(game, "onLoginSuccess");
	}

	/** The game starts again: init brings the messages the server holds for it. */
	private void restart() throws Exception {
		example.stopExample();
		example.startExample();
		game = example.game;
	}

	@Test
	public void messageTheServerHoldsOpensThePushDialogAfterInit() throws Exception {
		// The finally block clears the held messages and latestVersion even when an assertion
		// fails, so nothing held here remains for later inits.
		SdkServer server = SdkServer.start();
		// init hands the messages on once it names a version the game has (1.0: no update)
		server.latestVersion = "1.0";
		try {
			server.holdMessage("欢迎", "", "");
			restart();
			assertNull(nextScreen()); // no picture, no dialog

			// Clears the first message so the second restart holds only the one with a picture
			// URL.
			server.appMessages.clear();
			server.holdMessage("欢迎", "新版本上线", "http://127.0.0.1/v.png");
			restart();
			// The opened screen must be ImageAndTextDialog, with the held message passed as the
			// messageInfo extra.
			Intent shown = nextScreen();
			assertEquals(ImageAndTextDialog.class.getName(), shown.getComponent().getClassName());
			assertEquals("新版本上线", ((ZHMessageInfo) shown.getSerializableExtra("messageInfo")).getImageAndTextMessage().getContent());
		} finally {
			server.appMessages.clear();
			server.latestVersion = null;
		}
	}

	@Test
	public void logoutBroadcastEndsTheSession() throws Exception {
		guestLogin(game);
		nextScreen();
		HMPay.startUserCenter(game);
		// Builds the user centre from the intent the SDK started, so the broadcast has a live
		// ZHLoginActivity to finish.
		Activity userCenter = Robolectric.buildActivity(ZHLoginActivity.class, nextScreen()).setup().get();

		// The broadcast action is the package name followed by .logout. It must end the session
		// and finish the user centre.
		game.sendBroadcast(new Intent(game.getPackageName() + ".logout"));
		await(game, "onLogOut");
		assertTrue(userCenter.isFinishing());
		assertFalse(HMPay.isLogined());
	}

	@Test
	public void voucherScreenReloginDialogLogsOutWithoutOpeningTheLogin() throws Exception {
		guestLogin(game);
		Activity vouchers = Robolectric.buildActivity(ZHVoucherActivity.class).setup().get();
		game.sendBroadcast(new Intent(game.getPackageName() + ".logout"));
		await(game, "onLogOut");
		assertTrue(vouchers.isFinishing());
		// Forgets the activities started so far, so nextScreen afterwards sees only what the
		// relogin dialog starts.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

		CustomAlertDialog relogin = (CustomAlertDialog) ShadowDialog.getLatestDialog();
		// The right button must close the dialog, start no screen and leave the user logged out.
		relogin.getRightButton().performClick();
		assertFalse(relogin.isShowing());
		assertNull(nextScreen());
		assertFalse(HMPay.isLogined());
	}

	@Test
	public void cancelListenersHearTheSdkScreens() throws Exception {
		ZHLoginSDK.getInstance().notifyLoginCancel();
		ZHLoginSDK.getInstance().notifyRegistCancel();
		assertEquals("onLoginCancel", await(game, "onLoginCancel"));
		assertEquals("onRegistCancel", await(game, "onRegistCancel"));
		// After the listener is removed and the looper idled, the events list must hold no
		// onLoginCancel, so the cancel sent now does not reach the game.
		HMPay.removeLoginCancelListener(game);
		ZHLoginSDK.getInstance().notifyLoginCancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(game.events.contains("onLoginCancel"));
	}
}
