package com.elravik.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selrovan.usersdk.AccountManager;
import com.yyh.sdk.YYHSDKAPI;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
	public void bothPluginsReportInitAtTheStart() {
		assertEquals(Arrays.asList("0 init success"), UserWrapper.results);
		assertEquals(Arrays.asList("5 init success"), IAPWrapper.results);
	}

	@Test
	public void loginThroughTheFormEndsWithTheUidOfTheLoginCheck() throws Exception {
		String result = run.login("player1", "secret1");
		assertTrue(user.isLogined());
		assertTrue(user.getUserID(), user.getUserID().startsWith("selrovan_"));
		assertEquals("2 " + user.getUserID(), result);
		assertEquals("player1", AccountManager.getCurrentUser().userName);
		StartedGame.idle();
		assertNull("form closed", run.view("username"));
	}

	@Test
	public void shortPasswordIsRefusedAndClosingTheFormCancels() throws Exception {
		user.login();
		run.typeLogin("player1", "12345");
		assertEquals("密码为6~18字符", ShadowToast.getTextOfLatestToast());
		((android.view.View) run.view("iv_close")).performClick();
		assertEquals("6 login cancel", StartedGame.await(UserWrapper.results, "6 "));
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
		YYHSDKAPI.showToolbar(false);
		((UserSelrovan) user).showToolBar(0);
		StartedGame.idle();
		assertFalse(YYHSDKAPI.toolbarShown);
		run.login("player1", "secret1");
		((UserSelrovan) user).enterPlatform();
		((UserSelrovan) user).showToolBar(0);
		assertEquals("9 enter platform", StartedGame.await(UserWrapper.results, "9 "));
		assertEquals("account centre: player1", ShadowToast.getTextOfLatestToast());
		assertTrue(YYHSDKAPI.toolbarShown);
	}
}
