package com.privilin.payPlugin.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHPayUserInfo;
import com.privilin.loginplugin.callback.OnLoginListener;
import com.privilin.payPlugin.callback.OnPayListener;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;
import com.privilin.plugin.example.HMPayExampleActivity;
import com.privilin.plugin.privilin.HMPay;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Test helper: the SDK example started against the server stand-in, a guest logged in, and the pay screens opened the way the SDK opens them. */
final class PayScreens {
	final List<String> events = new ArrayList<String>();
	HMPayExampleActivity game;
	Intent lastIntent;

	PayScreens() throws Exception {
		sdkserver.SdkServer.start();
		game = Robolectric.buildActivity(HMPayExampleActivity.class).setup().get();
		idle(1000);
		ZHLoginSDK.getInstance().login(null, "", new OnLoginListener() {
			public void onLoginSuccess(ZHPayUserInfo user) {
				events.add("login " + user.getUserId());
			}

			public void onLoginFailed(ZHErrorInfo error) {
				events.add("loginFailed " + error.desc);
			}

			public void onLogOut() {
			}
		}, game, true);
		idleUntil(1);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		quietFloat();
	}

	/** The player's float fades on a window root after 3 s, which Robolectric's animation runner cannot draw. */
	static void quietFloat() {
		com.privilin.loginplugin.views.ZHFloateWindow.getInstance().hide();
	}

	/** HMPay.pay as a game calls it; returns the pay screen it starts. */
	Activity pay(float price) throws Exception {
		ZHPayOrderInfo order = new ZHPayOrderInfo();
		order.orderNo = "cp-" + System.nanoTime();
		order.goodName = "60 gems";
		order.gameName = "iKiller";
		order.goodPrice = price;
		HMPay.pay(order, game, new OnPayListener() {
			public void onPaySuccess(ZHPayOrderInfo info) {
				events.add("paid " + info.orderNo);
			}

			public void onPayFailed(ZHPayOrderInfo info, ZHErrorInfo error) {
				events.add("payFailed " + error.code + " " + error.desc);
			}
		});
		Activity screen = open(Activity.class);
		quietFloat();
		return screen;
	}

	/** Starts the activity the last call asked for. */
	<T extends Activity> T open(Class<T> type) throws Exception {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			intent = shadowOf(game).getNextStartedActivity();
		}
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
		idle(300);
		return type.cast(c.get());
	}

	/** Starts the activity that from asked for with startActivityForResult; its intent stays in lastIntent. */
	Activity openFrom(Activity from) throws Exception {
		lastIntent = shadowOf(from).getNextStartedActivityForResult().intent;
		Class<? extends Activity> cls = Class.forName(lastIntent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(cls, lastIntent).setup().get();
		idle(300);
		return screen;
	}

	/** The first view under root whose text, or a text field's hint, is text. */
	static View withText(View root, String text) {
		if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())
				|| root instanceof android.widget.EditText && text.equals(String.valueOf(((android.widget.EditText) root).getHint()))) {
			return root;
		}
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = withText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The view with this text in a dialog on screen. */
	static View inDialogs(String text) {
		for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
			View found = dialog.isShowing() ? withText(dialog.getWindow().getDecorView(), text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	void click(Activity activity, int id) throws Exception {
		View view = activity.getWindow().getDecorView().findViewById(id);
		view.performClick();
		idle(300);
	}

	static void idle(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	void idleUntil(int count) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (events.size() < count && System.currentTimeMillis() < end) {
			idle(50);
		}
	}
}
