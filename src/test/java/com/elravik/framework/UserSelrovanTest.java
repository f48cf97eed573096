/*
 * Exercises the user plug-in of a StartedGame that is created before and stopped after each test.
 * What it reports is read from UserWrapper.results, where each entry starts with a numeric code.
 * The tests cover the start report, login through the form and its refusals, a made-up ticket,
 * logout, the account centre and tool bar, and account switching, whose check depends on the game
 * server.
 */
package com.elravik.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import com.selrovan.usersdk.AccountManager;
import com.yyh.sdk.YYHSDKAPI;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserSelrovanTest {
	private StartedGame run;
	private InterfaceUser user;

	@Before
	public void start() throws Exception {
		run = new StartedGame();
		user = run.plugin(InterfaceUser.class);
	}

	@After
	public void stop() {
		run.stop();
	}

	@Test
	public void onlyTheFirstInitIsReportedAtTheStart() {
		// Right after the start, the user list holds exactly the init result and the IAP list
		// holds nothing.
		assertEquals(Arrays.asList("0 init success"), UserWrapper.results);
		assertEquals(Arrays.asList(), IAPWrapper.results);
	}

	@Test
	public void loginThroughTheFormEndsWithTheUidOfTheLoginCheck() throws Exception {
		String result = run.login("player1", "secret1");
		assertTrue(user.isLogined());
		assertTrue(user.getUserID(), user.getUserID().startsWith("selrovan_"));
		assertEquals("2 " + user.getUserID(), result);
		assertEquals("player1", AccountManager.getCurrentUser().userName);
		StartedGame.idle();
		// After idling, the form's username view is gone from the activity, so view returns null.
		assertNull("form closed", run.view("username"));
	}

	@Test
	public void shortPasswordIsRefusedAndClosingTheFormCancels() throws Exception {
		user.login();
		run.typeLogin("player1", "12345");
		// The five-character password 12345 only brings up the toast checked here. Closing the
		// form with iv_close then reports code 6 and leaves the user logged out.
		assertEquals("密码为6~18字符", ShadowToast.getTextOfLatestToast());
		((android.view.View) run.view("iv_close")).performClick();
		assertEquals("6 login cancel", StartedGame.await(UserWrapper.results, "6 "));
		assertFalse(user.isLogined());
	}

	@Test
	public void aTicketTheStoreDidNotIssueIsRefused() throws Exception {
		// Both callbacks pass their result to actionResult, so a refused ticket shows up in the
		// results as code 5 with the store's error text.
		SelrovanWrapper.getInstance().getAccessToken("made-up", new ILoginCallback() {
			@Override
			public void onSuccessed(int ret, String msg) {
				((UserSelrovan) user).actionResult(ret, msg);
			}

			@Override
			public void onFailed(int ret, String msg) {
				((UserSelrovan) user).actionResult(ret, msg);
			}
		});
		assertEquals("5 error_no=3error=ticket not issued by the store", StartedGame.await(UserWrapper.results, "5 "));
		assertFalse(user.isLogined());
	}

	@Test
	public void logoutReportsAndClearsTheLogin() throws Exception {
		run.login("player1", "secret1");
		((UserSelrovan) user).logout();
		assertEquals("7 onLogout", StartedGame.await(UserWrapper.results, "7 "));
		assertFalse(user.isLogined());
		assertEquals("", user.getUserID());
	}

	@Test
	public void accountCentreAndToolBarOpenOnceLoggedIn() throws Exception {
		// With the tool bar hidden and nobody logged in, showToolBar must leave it hidden. After
		// login, enterPlatform reports code 9 and opens a dialog naming the user, and the tool bar
		// shows.
		YYHSDKAPI.showToolbar(false);
		((UserSelrovan) user).showToolBar(0);
		StartedGame.idle();
		assertFalse(YYHSDKAPI.toolbarShown);
		run.login("player1", "secret1");
		((UserSelrovan) user).enterPlatform();
		((UserSelrovan) user).showToolBar(0);
		assertEquals("9 enter platform", StartedGame.await(UserWrapper.results, "9 "));
		assertEquals("account centre: player1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertTrue(YYHSDKAPI.toolbarShown);
	}

	@Test
	public void switchInTheAccountCentreIsCheckedByTheGameServer() throws Exception {
		run.login("player1", "secret1");
		String firstUid = user.getUserID();
		switchTo("player2", "secret2");
		// A switch the server accepts reports code 15 with the new user id, which must differ from
		// the first.
		String result = StartedGame.await(UserWrapper.results, "15 ");
		assertEquals("15 " + user.getUserID(), result);
		assertNotEquals(firstUid, user.getUserID());
		// With the game server stopped, the next switch reports 16 onError and leaves the user
		// logged out.
		run.server.stop();
		switchTo("player3", "secret3");
		assertEquals("16 onError", StartedGame.await(UserWrapper.results, "16 "));
		assertFalse(user.isLogined());
	}

	/**
	 * Opens the account centre and idles so its dialog is shown. It then presses the positive
	 * button to reach the login form and types the new account into it.
	 */
	private void switchTo(String name, String password) {
		((UserSelrovan) user).enterPlatform();
		StartedGame.idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		run.typeLogin(name, password);
	}
}
