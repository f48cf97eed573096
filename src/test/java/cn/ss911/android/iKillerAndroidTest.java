/*
 * Starts iKillerAndroid under Robolectric and checks how it resolves its channel. With no channel
 * property, it finds Selrovan, sets the analytics channel and key, and stores the activity in
 * iKillerAndroidAbs.iKA. A channel id it does not know, given in elravik.channelId, leaves the
 * activity finishing.
 */
package cn.ss911.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.umeng.analytics.AnalyticsConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class iKillerAndroidTest {

	/**
	 * Runs both before and after each test. It clears the channel-id property and resets the
	 * static mAnyChannelName to null through reflection, so a name cached by one test cannot leak
	 * into the next.
	 */
	@Before
	@After
	public void reset() throws Exception {
		System.clearProperty("elravik.channelId");
		java.lang.reflect.Field name = iKillerAndroid.class.getDeclaredField("mAnyChannelName");
		name.setAccessible(true);
		name.set(null, null);
	}

	@Test
	public void startFindsTheChannelOfPlatsConfig() {
		iKillerAndroid game = Robolectric.setupActivity(iKillerAndroid.class);
		assertFalse(game.isFinishing());
		assertEquals("Selrovan", iKillerAndroid.getAnyPlatChannelName());
		assertEquals("Selrovan", AnalyticsConfig.channel);
		assertEquals("umeng-key-selrovan", AnalyticsConfig.appKey);
		assertTrue(iKillerAndroidAbs.iKA == game);
	}

	@Test
	public void unknownChannelFinishesTheGame() {
		System.setProperty("elravik.channelId", "424242");
		iKillerAndroid game = Robolectric.setupActivity(iKillerAndroid.class);
		assertTrue(game.isFinishing());
		// The unknown id still gets a name, formed as CH_ followed by the id: 424242 gives
		// CH_424242.
		assertEquals("CH_424242", iKillerAndroid.getAnyPlatChannelName());
	}
}
