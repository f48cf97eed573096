package com.privilin.payPlugin.view;

import static com.privilin.loginplugin.views.LoginScreens.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHPayUserInfo;
import com.privilin.loginplugin.activities.ZHVoucherActivity;
import com.privilin.loginplugin.callback.OnLoginListener;
import com.privilin.loginplugin.views.LoginScreens;
import com.privilin.payPlugin.PayUtils;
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
public final class PayScreens {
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
		pay(new ZHPayOrderInfo(), price, game, events);
		Activity screen = open(Activity.class);
		quietFloat();
		return screen;
	}

	/** HMPay.pay as a game calls it, with order filled in for a new purchase at price; the results land in events. */
	public static void pay(ZHPayOrderInfo order, float price, Activity game, final List<String> events) {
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
	}

	/** Starts the activity the last call asked for. */
	<T extends Activity> T open(Class<T> type) throws Exception {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			intent = shadowOf(game).getNextStartedActivity();
		}
		return type.cast(start(intent));
	}

	/** Starts the activity the intent names. */
	public static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(cls, intent).setup().get();
		idle(300);
		return screen;
	}

	/** Starts the activity that from asked for with startActivityForResult; its intent stays in lastIntent. */
	Activity openFrom(Activity from) throws Exception {
		lastIntent = shadowOf(from).getNextStartedActivityForResult().intent;
		return start(lastIntent);
	}

	/** The first view under root whose text, or a text field's hint, is text. */
	public static View withText(View root, String text) {
		return LoginScreens.first(root, view -> view instanceof android.widget.TextView
				&& text.equals(((android.widget.TextView) view).getText().toString())
				|| view instanceof android.widget.EditText && text.equals(String.valueOf(((android.widget.EditText) view).getHint())));
	}

	/** Taps the cashier's voucher row, picks the voucher with this title and confirms; the cashier gets the picker's result. */
	public static void pickVoucher(Activity cashier, View row, String title) throws Exception {
		tappable(row).performClick();
		Intent intent = shadowOf(cashier).getNextStartedActivityForResult().intent;
		ActivityController<ZHVoucherActivity> picker = Robolectric.buildActivity(ZHVoucherActivity.class, intent).setup();
		idle(300);
		View list = picker.get().getWindow().getDecorView();
		tappable(withText(list, title)).performClick();
		withText(list, PayUtils.getLoginString(cashier, "sure_employ")).performClick();
		shadowOf(cashier).receiveResult(intent, shadowOf(picker.get()).getResultCode(), shadowOf(picker.get()).getResultIntent());
		picker.pause().stop().destroy(); // every picker shows the same fragment
		idle(100);
	}

	/** The nearest view at or above view that reacts to a tap. */
	private static View tappable(View view) {
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		return view;
	}

	/** The view with this text in a dialog on screen. */
	public static View inDialogs(String text) {
		for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
			View found = dialog.isShowing() ? withText(dialog.getWindow().getDecorView(), text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public static void click(Activity activity, int id) throws Exception {
		View view = activity.getWindow().getDecorView().findViewById(id);
		view.performClick();
		idle(300);
	}

	void idleUntil(int count) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (events.size() < count && System.currentTimeMillis() < end) {
			idle(50);
		}
	}
}
