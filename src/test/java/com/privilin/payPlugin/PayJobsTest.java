package com.privilin.payPlugin;

import static com.privilin.loginplugin.protocols.ProtocolTestSupport.map;
import static com.privilin.loginplugin.protocols.ProtocolTestSupport.run;
import static com.privilin.loginplugin.views.LoginScreens.idle;
import static com.privilin.payPlugin.view.PayScreens.click;
import static com.privilin.payPlugin.view.PayScreens.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.protocols.BindPhoneOrEmailProtocol;
import com.privilin.loginplugin.protocols.SendCodeProtocol;
import com.privilin.loginplugin.views.ZHFloateWindow;
import com.alipay.sdk.app.PayTask;
import com.pribetra.plugin.api.PribetraPayActivity;
import com.privilin.loginplugin.activities.ZHLoginActivity;
import com.privilin.payPlugin.activities.ZHPayActivity;
import com.privilin.payPlugin.callback.OnCheckOrderListener;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;
import com.privilin.payPlugin.protocol.GetVoucherProtocol;
import com.privilin.payPlugin.utils.PayType;
import com.privilin.payPlugin.view.PayScreens;
import com.privilin.plugin.HMPayTest;
import com.privilin.plugin.example.HMPayExampleActivity;
import com.privilin.plugin.privilin.HMPay;

import java.util.HashMap;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

/** The pay jobs as a game runs them: the example, HMPay.pay, the pay screens and the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
	/**
	 * The pay button's id, used on both the cashier and the recharge screen.
	 */
	private static final int PAY = 1048578;

	private SdkServer server;
	private HMPayExampleActivity game;
	/**
	 * One order object is passed to every pay call in a test, and its orderNo is read back in the
	 * expected "paid" events.
	 */
	private final ZHPayOrderInfo order = new ZHPayOrderInfo();
	/**
	 * Kept so the teardown can restore it after a test changes the default locale.
	 */
	private final Locale locale = Locale.getDefault();

	@Before
	public void startExample() throws Exception {
		server = SdkServer.start();
		HMPayTest.newProcess();
		game = Robolectric.buildActivity(HMPayExampleActivity.class).setup().get();
		// Each test begins only once the example has reported its update check.
		HMPayTest.await(game, "onCheckUpdate");
	}

	@After
	public void unpaid() {
		// Resets the server's setting so a test that had new orders paid does not carry it into
		// the next.
		server.paysNewOrders = false;
		Locale.setDefault(locale);
	}

	/** HMPay.pay as a game calls it; the results land in the example's events. */
	private void pay(float price) {
		PayScreens.pay(order, price, game, game.events);
	}

	/** Starts the screen the last step asked for. */
	private Activity open() throws Exception {
		Intent intent = HMPayTest.nextScreen();
		// The float's fade animation, on a window of its own, is more than Robolectric runs.
		ZHFloateWindow.getInstance().hide();
		// When nextScreen has nothing, the screen is taken from the activities the game itself
		// started.
		return start(intent == null ? shadowOf(game).getNextStartedActivity() : intent);
	}

	/** Opens the recharge screen (RechargeManager's) and asks to recharge 10 through the channel. */
	private Activity recharge10(PayType channel) throws Exception {
		PayManager.getInstance().getWebRechargeManager().openRecharge(game);
		Activity recharge = open();
		((EditText) recharge.getWindow().getDecorView().findViewById(1048625)).setText("10");
		// Selecting the channel's row comes before the pay click, so the recharge goes through
		// that channel.
		click(recharge, channel.getLineId());
		click(recharge, PAY);
		return recharge;
	}

	private static View find(Activity screen, String key) {
		return PayScreens.withText(screen.getWindow().getDecorView(), PayUtils.getLoginString(screen, key));
	}

	@Test
	public void coinWarnsWhileTheBalanceIsShortAndPaysOnceACardRechargeCoversIt() throws Exception {
		Locale.setDefault(Locale.GERMANY); // numbers print with a decimal comma
		// A member (a bound phone), since a tourist gets no coin row.
		String player = HMPayTest.register(game, "secret1");
		// The remainder is 0 to 99999999, so the number is "139" followed by at most eight digits
		// and differs between runs.
		String phone = "139" + (System.nanoTime() % 100000000L);
		run(new SendCodeProtocol(game), map("id", HMPay.getUserInfo().getUserId(), "type", "1", "phoneOrEmail", phone,
				"dev", ZHLoginSDK.getInstance().getDeviceInfo()));
		run(new BindPhoneOrEmailProtocol(game), map("pwd", "", "pwd2", "", "code", server.sentCode(phone),
				"phoneOrEmail", phone, "dev", ZHLoginSDK.getInstance().getDeviceInfo()));
		pay(6f);
		Activity cashier = open();
		click(cashier, PayType.PRIVILIN_COIN.getLineId());
		click(cashier, PAY);
		// With no balance the 6 price cannot be covered, so the coin row refuses with the
		// "zh_pay_notEnough" toast.
		assertEquals(PayUtils.getLoginString(cashier, "zh_pay_notEnough"), ShadowToast.getTextOfLatestToast());

		click(cashier, 1048577);

		// Recharge by card (RechargeManager's screen); the card channel accepts the card.
		server.paysNewOrders = true;
		Activity recharge = recharge10(PayType.CARD);
		((EditText) find(recharge, "zh_card_number_hint")).setText("1234567890");
		((EditText) find(recharge, "zh_card_pwd_hint")).setText("0987654321");
		// Submits the filled card form; the recharge of 10 should then show on the server and in
		// the SDK's user info.
		click(recharge, 1052677);
		idle(1500);
		assertEquals(10.0, server.balance(player), 0.001);
		assertEquals(10f, ZHLoginSDK.getUserInfo().getPrivilinMoney(), 0.001f);

		server.paysNewOrders = false;
		pay(6f);
		cashier = open();
		click(cashier, PayType.PRIVILIN_COIN.getLineId());
		click(cashier, PAY);
		// Paying 6 from a balance of 10 leaves 4, checked on the server next.
		assertEquals("paid " + order.orderNo, HMPayTest.await(game, "paid"));
		assertEquals(4.0, server.balance(player), 0.001);
	}

	@Test
	public void voucherPaysA2YuanItemOnlyOnceATestOffersIt() throws Exception {
		HMPayTest.register(game, "secret1");
		VoucherBean offer = new VoucherBean();
		// The nanoTime suffix keeps the voucher id unique across runs.
		offer.setId("v" + System.nanoTime());
		offer.setVoucher_type("2");
		HashMap<String, Object> claim = map("appInfo", ZHLoginSDK.getInstance().getAppInfo(), "voucher", offer);
		// The server offers no voucher of its own: a fresh player can claim none.
		assertEquals(1004, run(new GetVoucherProtocol(game), claim).code);

		server.offerVoucher(offer.getId(), "消费代金券", "2", "2");
		// Once the server offers the voucher, the same claim goes through, and the cashier can
		// pick it for the 2 item.
		run(new GetVoucherProtocol(game), claim);
		pay(2f);
		Activity cashier = open();
		PayScreens.pickVoucher(cashier, find(cashier, "voucher_game"), "消费代金券");
		click(cashier, PAY);
		assertEquals("paid " + order.orderNo, HMPayTest.await(game, "paid"));
	}

	@Test
	public void signedPlayersSmallPayGoesThroughThePasswordFreeDialogUnpaidUnlessATestPays() throws Exception {
		String player = HMPayTest.register(game, "secret1");
		// The player signs up with Alipay for password-free payment and logs in again.
		HMPay.logOut();
		HMPayTest.await(game, "onLogOut");
		server.markAlipaySigned(player);
		ZHUserInfo user = ZHUserInfo.getNewInstance();
		user.setLocalUserName(player);
		ZHLoginSDK.getInstance().login(user, "secret1", game, game, false);
		HMPayTest.await(game, "onLoginSuccess");

		// First with unpaid orders, then with paid ones: an unpaid password-free charge must end
		// in payFailed 1001, a paid one in paid.
		for (boolean paid : new boolean[] {false, true}) {
			server.paysNewOrders = paid;
			pay(5f);
			idle(300);
			// The password-free dialog's button carries the ALI_MM name.
			PayScreens.inDialogs(PayType.ALI_MM.getName()).performClick();
			assertEquals(paid ? "paid " + order.orderNo : "payFailed 1001 支付宝扣款未完成",
					HMPayTest.await(game, paid ? "paid" : "payFailed"));
		}
	}

	@Test
	public void cardAndWebPagePayEndWhenTheServerHasTheOrderPaid() throws Exception {
		HMPayTest.guestLogin(game);
		// The guest gets no balance; the card and MO9 orders succeed only because the server marks
		// new orders paid.
		server.paysNewOrders = true;
		pay(6f);
		Activity cashier = open();
		click(cashier, PayType.CARD.getLineId());
		click(cashier, PAY);
		((EditText) find(cashier, "zh_card_number_hint")).setText("1234567890");
		((EditText) find(cashier, "zh_card_pwd_hint")).setText("0987654321");
		click(cashier, 1052677);
		assertEquals("paid " + order.orderNo, HMPayTest.await(game, "paid"));

		// MO9: the server's pay page opens; leaving it checks the order.
		pay(6f);
		cashier = open();
		click(cashier, PayType.MO9.getLineId());
		click(cashier, PAY);
		Activity page = start(shadowOf(cashier).getNextStartedActivity());
		// Leaving the pay page with the back key is what triggers the order check that reports the
		// payment.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("paid " + order.orderNo, HMPayTest.await(game, "paid"));
	}

	@Test
	public void heepayWeixinPaysAndCheckOrderFindsItPaid() throws Exception {
		HMPayTest.guestLogin(game);
		server.paysNewOrders = true;
		// The Heepay plugin activity answers with respCode "01"; the finally block puts back "-1"
		// so other tests see the default answer.
		PribetraPayActivity.respCode = "01";
		try {
			pay(6f);
			Activity cashier = open();
			click(cashier, PayType.HUI_YUAN_WEIXIN.getLineId());
			click(cashier, PAY);
			Intent plugin = shadowOf(cashier).getNextStartedActivityForResult().intent;
			Activity heepay = start(plugin);
			// Hands the plugin's result code and intent back to the cashier as its activity
			// result, as the system would on return.
			shadowOf(cashier).receiveResult(plugin, shadowOf(heepay).getResultCode(), shadowOf(heepay).getResultIntent());
			assertEquals("paid " + order.orderNo, HMPayTest.await(game, "paid"));
		} finally {
			PribetraPayActivity.respCode = "-1";
		}

		HMPay.checkOrder(order.orderNo, new OnCheckOrderListener() {
			public void onCheckOrderSuccess(String orderId, String money, String status) {
				game.events.add("checked " + orderId + " " + status);
			}

			public void onCheckOrderFailed(String orderId, ZHErrorInfo errorInfo) {
				game.events.add("checkFailed " + errorInfo.desc);
			}
		});
		// A paid order reports status "1" to the check listener.
		assertEquals("checked " + order.orderNo + " 1", HMPayTest.await(game, "check"));
	}

	@Test
	public void payWhileLoggedOutLogsInFirstThenOpensTheCashier() throws Exception {
		pay(6f);
		Activity login = open();
		// With no player the pay call opens the login screen first; once a guest logs in and the
		// login closes, the cashier is the next screen.
		assertEquals(ZHLoginActivity.class, login.getClass());
		HMPayTest.guestLogin(game);
		login.finish();
		idle(300);
		assertEquals(ZHPayActivity.class.getName(), HMPayTest.nextScreen().getComponent().getClassName());
	}

	@Test
	public void alipayRechargeCountsOnlyOnceTheServerVerifiesIt() throws Exception {
		String player = HMPayTest.register(game, "secret1");
		PayTask.resultStatus = "9000";
		try {
			for (boolean paid : new boolean[] {false, true}) {
				server.paysNewOrders = paid;
				Activity recharge = recharge10(PayType.ALI);
				idle(1500);
				// The recharge screen returns 90 and the balance becomes 10 only when the server
				// has the order paid; otherwise 0 and no balance.
				assertEquals(paid ? 90 : 0, shadowOf(recharge).getResultCode());
				assertEquals(paid ? 10.0 : 0.0, server.balance(player), 0.001);
			}
		} finally {
			PayTask.resultStatus = "6001";
		}
	}
}
