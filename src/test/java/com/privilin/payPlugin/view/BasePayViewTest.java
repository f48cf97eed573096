/*
 * Robolectric tests of the pay screen that HMPay.pay opens for a logged-in guest. Each test builds
 * a fresh PayScreens helper, which logs in and opens the screen for a 6-yuan order. Tests click
 * views by id, then check toasts, dialogs, the events list the pay listener fills, or the intents
 * the screen starts for each PayType. Several tests change static state: the screen orientation,
 * and the test server's paysNewOrders flag and activities list. The @After method puts these back
 * so every test starts in portrait with no held activity.
 */
package com.privilin.payPlugin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.views.LoginScreens;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.protocol.GetVoucherProtocol;
import com.privilin.payPlugin.utils.PayType;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BasePayViewTest {

	/**
	 * Runs after every test, pass or fail, because the orientation and the server's fields are
	 * static and would otherwise carry over into later tests.
	 */
	@After
	public void portrait() throws Exception {
		ZHLoginSDK.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		sdkserver.SdkServer.start().paysNewOrders = false;
		sdkserver.SdkServer.start().activities.clear();
	}

	/**
	 * Reads the resource string by key through PayUtils, so the assertions match whatever text the
	 * resources hold instead of a hard-coded copy.
	 */
	private static String text(Activity screen, String key) {
		return PayUtils.getLoginString(screen, key);
	}

	@Test
	public void payButtonAsksForATypeThenPaysWithTheChosenOne() throws Exception {
		PayScreens screens = new PayScreens();
		Activity pay = screens.pay(6f);

		// With no type selected, clicking view 1048578 only toasts the prompt to choose a payment
		// method (请选择支付方式).
		PayScreens.click(pay, 1048578);
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());

		PayScreens.click(pay, PayType.ALI.getLineId());
		// Clicking the Alipay row marks it: the ImageView found by the type's getBtnId now holds a
		// drawable.
		ImageView mark = (ImageView) pay.getWindow().getDecorView().findViewById(PayType.ALI.getBtnId());
		assertNotNull(mark.getDrawable());
		PayScreens.click(pay, 1048578);
		// events[0] is the login event PayScreens records, so waiting for two entries waits for
		// the pay result. idleUntil stops after 5 s, and the assertion message then prints the
		// list.
		screens.idleUntil(2);
		// The Alipay stand-in answers unpaid: the game hears of the failure and the screen closes.
		assertTrue(screens.events.toString(), screens.events.get(1).startsWith("payFailed"));
		assertTrue(pay.isFinishing());
	}

	@Test
	public void landscapeScreenListsTheSameTypesBesideTheGoods() throws Exception {
		// Set before PayScreens opens anything, so the pay activity is built in landscape.
		ZHLoginSDK.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		PayScreens screens = new PayScreens();
		Activity pay = screens.pay(6f);

		// The landscape layout still shows the good's name that PayScreens.pay fills in.
		assertNotNull(PayScreens.withText(pay.getWindow().getDecorView(), "60 gems"));
		assertNotNull(pay.getWindow().getDecorView().findViewById(PayType.UNION.getLineId()));
		// A guest is a tourist: no coin row.
		assertNull(pay.getWindow().getDecorView().findViewById(PayType.PRIVILIN_COIN.getLineId()));
	}

	@Test
	public void voucherChosenInThePickerLowersThePrice() throws Exception {
		PayScreens screens = new PayScreens();
		// The player takes the 2 yuan consume voucher the server offers.
		sdkserver.SdkServer.start().offerVoucher("2", "消费代金券", "2", "2");
		// Runs GetVoucherProtocol directly with the offered voucher's id and type, so this guest's
		// voucher is fetched before the pay screen opens; the test then expects the row to count
		// one voucher.
		VoucherBean offer = new VoucherBean();
		offer.setId("2");
		offer.setVoucher_type("2");
		HashMap<String, Object> input = new HashMap<String, Object>();
		input.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
		input.put("voucher", offer);
		new GetVoucherProtocol(screens.game).execute(input);
		// Idles the main looper for 800 ms so the protocol's answer is handled before the pay
		// screen is built.
		LoginScreens.idle(800);
		Activity pay = screens.pay(6f);
		// The row text is built from two resource strings around the count: voucher_to_use_num +
		// "1" + zhang.
		View row = PayScreens.withText(pay.getWindow().getDecorView(),
				text(pay, "voucher_to_use_num") + "1" + text(pay, "zhang"));

		PayScreens.pickVoucher(pay, row, "消费代金券");

		assertNotNull(PayScreens.withText(pay.getWindow().getDecorView(), text(pay, "voucher_amount_tv") + "2"));
		// Worked numbers: the 6-yuan price minus the 2-yuan voucher gives the expected total of
		// 4.0.
		assertNotNull(PayScreens.withText(pay.getWindow().getDecorView(),
				text(pay, "zh_pay_money") + "4.0" + text(pay, "zh_pay_yuan")));
	}

	@Test
	public void bannerShowsTheActivityToMembersAndSendsGuestsToTheSafetyCenter() throws Exception {
		PayScreens screens = new PayScreens();
		Activity guestPay = screens.pay(6f);
		// As a guest, clicking view 1048585 shows the page titled by zh_safety_title instead of
		// the activity.
		PayScreens.click(guestPay, 1048585);
		assertNotNull(PayScreens.withText(guestPay.getWindow().getDecorView(), text(guestPay, "zh_safety_title")));

		// A bound account: the app's activity runs in the banner.
		sdkserver.SdkServer.start().holdActivity(ZHLoginSDK.getInstance().getAppInfo().appId, "充值", "10|50|100", 10);
		// Set on the current user before the second screen opens, so that screen is built for a
		// member.
		ZHLoginSDK.getUserInfo().secureLevel = 1;
		Activity memberPay = screens.pay(6f);
		// The banner text joins the activity name held on the server with zh_click_read; the
		// visibility check is made on its parent.
		View banner = PayScreens.withText(memberPay.getWindow().getDecorView(), "充值" + text(memberPay, "zh_click_read"));
		assertEquals(View.VISIBLE, ((View) banner.getParent()).getVisibility());
	}

	@Test
	public void otherTypesHandTheOrderToTheirChannels() throws Exception {
		PayScreens screens = new PayScreens();
		Activity pay = screens.pay(6f);

		PayScreens.click(pay, PayType.UNION.getLineId());
		PayScreens.click(pay, 1048578);
		LoginScreens.idle(500);
		// The UnionPay type starts com.unionpay.uppay.PayActivity for a result, with "00" in its
		// mode extra.
		ShadowActivity.IntentForResult unionPay = shadowOf(pay).getNextStartedActivityForResult();
		assertEquals(com.unionpay.uppay.PayActivity.class.getName(), unionPay.intent.getComponent().getClassName());
		assertEquals("00", unionPay.intent.getStringExtra("mode"));

		// The WeChat plug-in's stand-in answers "-1": not paid.
		PayScreens.click(pay, PayType.HUI_YUAN_WEIXIN.getLineId());
		PayScreens.click(pay, 1048578);
		LoginScreens.idle(500);
		// openFrom builds the activity from the pay screen's pending startActivityForResult intent
		// and keeps that intent in lastIntent, which receiveResult needs to route the answer back.
		Activity weChat = screens.openFrom(pay);
		// Robolectric does not hand results between activities on its own, so the result code and
		// data are copied from the WeChat activity into the pay screen.
		shadowOf(pay).receiveResult(screens.lastIntent, shadowOf(weChat).getResultCode(), shadowOf(weChat).getResultIntent());
		assertEquals(text(pay, "zh_weixin_pay_fail"), ShadowToast.getTextOfLatestToast());

		PayScreens.click(pay, PayType.MO9.getLineId());
		PayScreens.click(pay, 1048578);
		LoginScreens.idle(500);
		// The MO9 web page is started from the game activity, not from the pay screen, so its
		// intent is read from the game's shadow.
		Intent web = shadowOf(screens.game).getNextStartedActivity();
		assertEquals(com.privilin.payPlugin.activities.PayWebControlActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("pay_url").contains("wap_pay.php?order_id="));
	}

	@Test
	public void cardPageInPayModeTakesTheCardAndReportsThePurchase() throws Exception {
		PayScreens screens = new PayScreens();
		Activity pay = screens.pay(6f);
		PayScreens.click(pay, PayType.CARD.getLineId());
		PayScreens.click(pay, 1048578);
		// With CARD selected, clicking 1048578 swaps in the card page titled zh_card_title_pay.
		assertNotNull(PayScreens.withText(pay.getWindow().getDecorView(), text(pay, "zh_card_title_pay")));

		// Set only after the card page is open, so the order the card submits is the one the test
		// expects to come back paid.
		sdkserver.SdkServer.start().paysNewOrders = true;
		View page = pay.getWindow().getDecorView();
		((EditText) PayScreens.withText(page, text(pay, "zh_card_number_hint"))).setText("1234567890");
		((EditText) PayScreens.withText(page, text(pay, "zh_card_pwd_hint"))).setText("0987654321");
		// The fields were found by their hints, which withText also matches on an EditText. Both
		// are filled before view 1052677 is clicked.
		PayScreens.click(pay, 1052677);
		screens.idleUntil(2);

		assertTrue(screens.events.toString(), screens.events.get(1).startsWith("paid"));
		// The success dialog reads zh_pay_buy + the good's name + zh_pay_success.
		assertNotNull(PayScreens.inDialogs(text(pay, "zh_pay_buy") + "60 gems" + text(pay, "zh_pay_success")));
	}

	@Test
	public void weChatInTheSdksOwnAppClosesWhenWeChatReportsACancel() throws Exception {
		ZHLoginSDK sdk = ZHLoginSDK.getInstance();
		// privilinPackage is a field on the shared singleton, so it is saved here and restored in
		// finally.
		String sdkApp = sdk.privilinPackage;
		String here = RuntimeEnvironment.getApplication().getPackageName();
		// WeChat is offered only inside the SDK's own app, and only with WeChat installed.
		sdk.privilinPackage = here;
		android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
		weChat.packageName = "com.tencent.mm";
		// Robolectric's package manager knows only the packages a test installs, so WeChat's
		// package is installed for the installed check.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
		try {
			PayScreens screens = new PayScreens();
			Activity pay = screens.pay(6f);
			PayScreens.click(pay, PayType.WEI_XIN.getLineId());
			PayScreens.click(pay, 1048578);
			LoginScreens.idle(500);

			// WeChat's pay entry reports the player's cancel (errCode -2).
			pay.sendBroadcast(new Intent("me.privilin.WXPay").setPackage(here).putExtra("type", 5).putExtra("errorCode", -2));
			LoginScreens.idle(300);
			// The cancel message is searched for inside the latest toast's view.
			assertNotNull(PayScreens.withText(ShadowToast.getLatestToast().getView(), text(pay, "zh_cancel_pay")));
			assertTrue(pay.isFinishing());
		} finally {
			sdk.privilinPackage = sdkApp;
		}
	}
}
