package com.privilin.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.privilin.loginplugin.ZHLoginSDK;

import com.privilin.plugin.example.HMPayExampleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import sdkserver.SdkServer;

/**
 * The SDK example's start under Robolectric (README: mvn -q -Pstart test
 * -Dstart.class=com.privilin.plugin.SdkStart). Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkStart {

	@Test
	public void start() throws Exception {
		SdkServer server = SdkServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		System.out.println("SDK server stand-in: " + server.baseUrl());
		ActivityController<HMPayExampleActivity> example = Robolectric.buildActivity(HMPayExampleActivity.class).setup();
		HMPayExampleActivity activity = example.get();
		run(activity, 1);
		System.out.println("after init: " + activity.events);
		System.out.println("dialog: " + (ShadowDialog.getLatestDialog() == null ? null
				: ShadowDialog.getLatestDialog().getClass().getSimpleName()));
		activity.findViewById(1).performClick();
		run(activity, 0);
		Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		System.out.println("login opens: " + (screen == null ? null : screen.getComponent().getClassName()));
		// the login screen's guest button, then the game's own buttons: user info, log out
		ZHLoginSDK.getInstance().login(null, "", activity, activity, true);
		run(activity, 1);
		activity.findViewById(6).performClick();
		activity.findViewById(2).performClick();
		run(activity, 1);
		System.out.println("callbacks: " + activity.events);
		example.pause().stop().destroy();
	}

	/** Runs the main thread for a few seconds, or until the example holds count more events. */
	private static void run(HMPayExampleActivity activity, int count) throws InterruptedException {
		int wanted = activity.events.size() + count;
		long end = System.currentTimeMillis() + 5000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		} while (System.currentTimeMillis() < end && (count == 0 || activity.events.size() < wanted));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
