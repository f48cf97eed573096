/*
 * Gives protocol tests a started server and a once-initialised SDK, and turns the SDK's
 * listener-based asynchronous tasks into blocking calls that return their TaskResult. setUpSdk
 * runs before each test; run attaches a one-shot listener, starts the task and waits on a latch,
 * and register builds on run to create an account whose token the SDK then keeps for later
 * protocols.
 */
package com.privilin.loginplugin.protocols;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.TaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import sdkserver.SdkServer;

/** Runs the SDK's protocols against the server stand-in, with the SDK set up as a game's init does; protocol tests extend it. */
public abstract class ProtocolTestSupport {
	protected SdkServer server;
	protected Application app;
	protected ZHLoginSDK sdk;

	@Before
	public void setUpSdk() throws Exception {
		server = SdkServer.start();
		// The SDK is a singleton whose device info survives from test to test in one JVM, so init
		// runs only while that info is still null and is skipped after that.
		if (ZHLoginSDK.getInstance().getDeviceInfo() == null) {
			Activity game = Robolectric.buildActivity(Activity.class).setup().get();
			ZHLoginSDK.getInstance().init(game, null, false, null, false, 0);
		}
		app = RuntimeEnvironment.getApplication();
		sdk = ZHLoginSDK.getInstance();
	}

	/** Starts the task and waits for the result its listeners get. */
	public static TaskResult run(AsyncTask task, Runnable start) throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		// A one-element array lets the anonymous listener hand the result back; the write comes
		// before countDown, so the waiting thread sees it once await returns.
		final TaskResult[] result = new TaskResult[1];
		TaskListener listener = new TaskListener() {
			public void onStart() {
			}

			public void onStop() {
			}

			public void onResult(AsyncTask t, TaskResult r) {
				result[0] = r;
				done.countDown();
			}
		};
		task.addListener(listener);
		start.run();
		// Fails the test with "no reply" if no result arrives within 20 seconds.
		assertTrue("no reply", done.await(20, TimeUnit.SECONDS));
		task.removeListener(listener);
		return result[0];
	}

	/**
	 * Starts the task with execute(input), for protocols whose input is a single object such as a
	 * map.
	 */
	public static TaskResult run(final AsyncTask task, final Object input) throws InterruptedException {
		return run(task, new Runnable() {
			public void run() {
				task.execute(input);
			}
		});
	}

	/**
	 * Builds a HashMap from alternating key and value arguments: map("a", 1, "b", 2) gives {a=1,
	 * b=2}. Keys must be Strings, and an odd argument count throws ArrayIndexOutOfBoundsException
	 * at the last key.
	 */
	public static HashMap<String, Object> map(Object... keysAndValues) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	/** Registers a new account through RegisterProtocol; the SDK then holds its token. */
	public static ZHUserInfo register(String name, String password) throws InterruptedException {
		final RegisterProtocol register = new RegisterProtocol(RuntimeEnvironment.getApplication());
		final String n = name, p = password;
		TaskResult r = run(register, new Runnable() {
			public void run() {
				register.submit(n, p);
			}
		});
		// Fails with the server's message when registration does not succeed.
		assertTrue(r.message, r.success);
		return (ZHUserInfo) r.data;
	}
}
