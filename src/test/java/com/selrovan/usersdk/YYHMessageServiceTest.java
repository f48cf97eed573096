/*
 * Checks that signing in starts YYHMessageService with its ACTION. The test seeds HttpService's
 * activities and letters before the login. Then it runs the service through create and two start
 * commands, and expects MessageUtils to hold what was fetched.
 */
package com.selrovan.usersdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elravik.framework.StartedGame;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YYHMessageServiceTest {
	private StartedGame run;

	@Before
	public void start() throws Exception {
		run = new StartedGame();
		// MessageUtils keeps what the service fetched in static lists, so they start empty in each
		// test.
		MessageUtils.activities.clear();
		MessageUtils.letters.clear();
	}

	@After
	public void stop() {
		run.stop();
	}

	@Test
	public void loginStartsTheServiceThatKeepsWhatTheLastFetchBrought() throws Exception {
		HttpService.activities.clear();
		HttpService.activities.add("double gems weekend");
		HttpService.letters.put("player9", Arrays.asList("welcome, player9"));
		run.login("player9", "secret9");
		Intent started = shadowOf(run.game.get().getApplication()).getNextStartedService();
		assertEquals(YYHMessageService.ACTION, started.getAction());
		// Two start commands with ids 1 and 2 run the fetch twice, yet each list is expected to
		// hold every item once: the last fetch's items are kept, not added to.
		Robolectric.buildService(YYHMessageService.class, started).create().startCommand(0, 1).startCommand(0, 2);
		StartedGame.idle();
		assertEquals(Arrays.asList("double gems weekend"), MessageUtils.activities);
		assertEquals(Arrays.asList("welcome, player9"), MessageUtils.letters);
	}
}
