/*
 * Robolectric tests of the recharge screen that PayManager's web recharge manager opens. They
 * cover the bonus amounts of a server-held activity, paying through the UnionPay and
 * HUI_YUAN_WEIXIN apps, the card page, and the landscape layout with a chosen prop. The helpers
 * open the screen from the game, drive a type through its pay app, and copy that app's result back
 * by hand. The pay apps' answers are static fields (PayActivity.payResult,
 * PribetraPayActivity.respCode). Tests set them to paid and restore them in finally, while @After
 * resets the orientation and the server's state.
 */
package com.privilin.payPlugin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.views.LoginScreens;
import com.privilin.payPlugin.PayManager;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.activities.ZHReChargeActivity;
import com.privilin.payPlugin.protocol.getactivity.PropsInfo;
import com.privilin.payPlugin.utils.PayType;
import com.pribetra.plugin.api.PribetraPayActivity;
import com.unionpay.uppay.PayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseRechargeViewTest {

	@After
	public void portrait() throws Exception {
		ZHLoginSDK.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		sdkserver.SdkServer.start().paysNewOrders = false;
		sdkserver.SdkServer.start().activities.clear();
	}

	/** Runs the app's recharge-back activity: 20% back, offered on 10, 50 or 100. */
	private static void holdActivity() throws Exception {
		// These arguments give the bonuses the tests expect: 50 gives 10, 100 gives 20, and a
		// typed 37 gives 7.4, expected on screen as 7.
		sdkserver.SdkServer.start().holdActivity(ZHLoginSDK.getInstance().getAppInfo().appId, "充值返利", "10|50|100", 20);
	}

	private Activity openRecharge(PayScreens screens) throws Exception {
		// Opens the screen as a game would. screens.open then builds whichever activity was
		// started, looking at the application's started intents before the game's.
		PayManager.getInstance().getWebRechargeManager().openRecharge(screens.game);
		return screens.open(Activity.class);
	}

	/** Picks the type, recharges, and hands the pay app's answer back to the recharge screen. */
	private static void rechargeThroughApp(PayScreens screens, Activity recharge, PayType type) throws Exception {
		PayScreens.click(recharge, type.getLineId());
		PayScreens.click(recharge, 1048578);
		LoginScreens.idle(500);
		Activity app = screens.openFrom(recharge);
		// Hands the pay app's result code and data to the recharge screen through the intent
		// openFrom kept.
		shadowOf(recharge).receiveResult(screens.lastIntent, shadowOf(app).getResultCode(), shadowOf(app).getResultIntent());
		// 1.5 s of idling lets the work the result triggers finish before the caller asserts.
		LoginScreens.idle(1500);
	}

	@Test
	public void listedAndTypedAmountsShowTheBonusOfTheActivityTheServerHolds() throws Exception {
		PayScreens screens = new PayScreens();
		// Without an activity no amount shows a bonus.
		Activity plain = openRecharge(screens);
		((EditText) plain.getWindow().getDecorView().findViewById(1048625)).setText("37");
		LoginScreens.idle(500);
		// Looks for any TextView containing 送 (give), the bonus marker, and expects none.
		assertNull(LoginScreens.first(plain.getWindow().getDecorView(),
				view -> view instanceof TextView && ((TextView) view).getText().toString().contains("送")));
		// The plain screen is finished before the activity is held, so the next screen is opened
		// fresh with the server's activity.
		plain.finish();

		holdActivity();
		Activity recharge = openRecharge(screens);
		View root = recharge.getWindow().getDecorView();
		// Listed amounts show their bonus on a second line; tapping 50 must show 送10元, 20% of 50.
		PayScreens.withText(root, "充50元\n送10元").performClick();
		LoginScreens.idle(500);
		assertNotNull(PayScreens.withText(root, "送10元"));
		// Both digits are typed before the first answer comes back.
		EditText amount = root.findViewById(1048625);
		// Setting "3" and then "37" checks that the shown bonus follows the last text, 20% of 37 =
		// 7.4 shown as 7, and not the answer for "3".
		amount.setText("3");
		amount.setText("37");
		LoginScreens.idle(500);
		assertNotNull(PayScreens.withText(root, "送7元"));
		// Tapping 100 replaces the typed amount, and the bonus becomes 20.
		PayScreens.withText(root, "充100元\n送20元").performClick();
		LoginScreens.idle(500);
		assertNotNull(PayScreens.withText(root, "送20元"));
	}

	@Test
	public void aRechargePaidUnderTheActivityCreditsItsBonus() throws Exception {
		PayScreens screens = new PayScreens();
		holdActivity();
		Activity recharge = openRecharge(screens);
		((EditText) recharge.getWindow().getDecorView().findViewById(1048625)).setText("50");
		float before = (float) sdkserver.SdkServer.start().balance(ZHUserInfo.getInstance().userName); // the stand-in keeps the guest's coins
		// payResult is static on the UnionPay activity, so it is put back to "cancel" in finally
		// for the other tests.
		sdkserver.SdkServer.start().paysNewOrders = true;
		PayActivity.payResult = "success";
		try {
			rechargeThroughApp(screens, recharge, PayType.UNION);
		} finally {
			PayActivity.payResult = "cancel";
		}
		// Recharging 50 under a 20% activity credits 50 + 10 = 60 coins on top of the balance read
		// before.
		assertEquals(before + 60f, ZHLoginSDK.getUserInfo().getPrivilinMoney(), 0.001f);
	}

	@Test
	public void unionPayAndHeepayRechargesCountOnlyWhenTheirAppPays() throws Exception {
		PayScreens screens = new PayScreens();
		Activity recharge = openRecharge(screens);
		((EditText) recharge.getWindow().getDecorView().findViewById(1048625)).setText("50");

		// The pay apps answer unpaid unless a test sets them paid.
		rechargeThroughApp(screens, recharge, PayType.UNION);
		// The UnionPay cancel shows 用户中途取消支付操作 (the user cancelled midway) in a dialog.
		assertNotNull(PayScreens.inDialogs("用户中途取消支付操作"));
		rechargeThroughApp(screens, recharge, PayType.HUI_YUAN_WEIXIN);
		assertEquals(PayUtils.getLoginString(recharge, "zh_weixin_pay_fail"), ShadowToast.getTextOfLatestToast());
		assertNull(PayScreens.inDialogs(PayUtils.getLoginString(recharge, "zh_pay_doing"))); // the spinner is gone
		// Neither unpaid attempt moved the guest's coins from 0.
		assertEquals(0f, ZHLoginSDK.getUserInfo().getPrivilinMoney(), 0.001f);

		// Paid apps (and the channels' notices paying the orders): each recharge counts and the balance goes back.
		sdkserver.SdkServer.start().paysNewOrders = true;
		PayActivity.payResult = "success";
		PribetraPayActivity.respCode = "01";
		try {
			rechargeThroughApp(screens, recharge, PayType.UNION);
			rechargeThroughApp(screens, recharge, PayType.HUI_YUAN_WEIXIN);
		} finally {
			PayActivity.payResult = "cancel";
			PribetraPayActivity.respCode = "-1";
		}
		// Two paid recharges of 50, with no activity held, give 100.
		assertEquals(100f, ZHLoginSDK.getUserInfo().getPrivilinMoney(), 0.001f);
		// After the paid recharges, the screen's result code is 90 and its privilinCoin extra
		// holds a Float.
		assertEquals(90, shadowOf(recharge).getResultCode());
		assertEquals(Float.class, shadowOf(recharge).getResultIntent().getExtras().get("privilinCoin").getClass());
	}

	@Test
	public void cardPageRefusesAnEmptyCardNumber() throws Exception {
		PayScreens screens = new PayScreens();
		Activity recharge = openRecharge(screens);
		EditText amount = (EditText) recharge.getWindow().getDecorView().findViewById(1048625);
		// The amount is set before the card page opens; the submit then goes ahead with both card
		// fields left empty.
		amount.setText("30");
		PayScreens.click(recharge, PayType.CARD.getLineId());
		PayScreens.click(recharge, 1048578);
		assertNotNull(PayScreens.withText(recharge.getWindow().getDecorView(), "充值卡充值"));

		PayScreens.click(recharge, 1052677);
		// The toast says the card number and password must each be 1 to 26 characters.
		assertEquals("卡号和密码须为1到26位，请检查后重新输入", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void landscapeScreenOffersTheActivityAmountsAndTheChosenProp() throws Exception {
		ZHLoginSDK.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		PayScreens screens = new PayScreens();
		holdActivity();
		// The props screen's "use" button opens the recharge screen with the chosen prop.
		PropsInfo prop = new PropsInfo();
		prop.setId("31");
		prop.setName("充值返利卡");
		Intent withProp = new Intent(screens.game, ZHReChargeActivity.class).putExtra("prop", prop);
		Activity recharge = Robolectric.buildActivity(ZHReChargeActivity.class, withProp).setup().get();
		LoginScreens.idle(500);
		View root = recharge.getWindow().getDecorView();

		// The prop's name is shown, and the row containing it is visible.
		assertEquals(View.VISIBLE, ((View) PayScreens.withText(root, "充值返利卡").getParent()).getVisibility());
		PayScreens.withText(root, "充100元\n送20元").performClick();
		// Tapping a listed amount writes it into the amount field as "100".
		assertEquals("100", ((EditText) root.findViewById(1048625)).getText().toString());

		// The props row lets the player pick another prop.
		((View) PayScreens.withText(root, "充值返利卡").getParent()).performClick();
		// Tapping the prop row starts the props screen for a result, tagged with
		// from=BaseRechargeView.
		Intent props = shadowOf(recharge).getNextStartedActivityForResult().intent;
		assertEquals("BaseRechargeView", props.getStringExtra("from"));
	}
}
