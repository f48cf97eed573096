/*
 * Tests the YYH user plug-in's login form inside a StartedGame. Each step opens the form through
 * InterfaceUser.login, clicks a view by its id name and drains the main thread. The test then
 * reads UserWrapper.results and AccountManager's current user.
 */
package com.selrovan.usersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.elravik.framework.InterfaceUser;
import com.elravik.framework.StartedGame;
import com.elravik.framework.UserWrapper;
import com.yyh.sdk.YYHSDKAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class YYHLoginFragmentTest {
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

	/** Opens the login form and clicks the view id on it. */
	private void click(String id) {
		// Cleared on each opening, so the await for "2 " below matches only a result from this
		// login.
		UserWrapper.results.clear();
		user.login();
		StartedGame.idle();
		((View) run.view(id)).performClick();
		StartedGame.idle();
	}

	@Test
	public void qqAndWeiboSignInWhenAgreedAndToastWhenRefused() throws Exception {
		String[][] ways = { { "qq_login", "QQ" }, { "weibo_login", "Weibo" } };
		for (String[] way : ways) {
			click(way[0]);
			// The negative button makes the platform dialog report a cancel, which the form shows
			// as a refusal toast.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			StartedGame.idle();
			assertEquals(way[1] + " sign-in refused", ShadowToast.getTextOfLatestToast());
			((View) run.view(way[0])).performClick();
			StartedGame.idle();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// A result starting with "2 " is what this test waits for before it checks the
			// signed-in state.
			StartedGame.await(UserWrapper.results, "2 ");
			assertTrue(user.isLogined());
			assertEquals("way_third", AccountManager.getCurrentUser().loginWay);
		}
	}

	@Test
	public void quickSignUpFillsTheFormAndQuickLoginSignsIn() throws Exception {
		click("quick_login");
		// Clicking quick login on an empty form fills in a generated name beginning quick_ rather
		// than signing in.
		String name = ((TextView) run.view("username")).getText().toString();
		assertTrue(name, name.startsWith("quick_"));
		((TextView) run.view("password")).setText("secret7");
		((View) run.view("quick_login")).performClick();
		StartedGame.await(UserWrapper.results, "2 ");
		assertEquals(name, AccountManager.getCurrentUser().userName);
		// After logout, quick login signs the saved account back in with login way way_quicklogin.
		YYHSDKAPI.logout();
		click("quick_login");
		StartedGame.await(UserWrapper.results, "2 ");
		assertEquals(name, AccountManager.getCurrentUser().userName);
		assertEquals("way_quicklogin", AccountManager.getCurrentUser().loginWay);
	}
}
