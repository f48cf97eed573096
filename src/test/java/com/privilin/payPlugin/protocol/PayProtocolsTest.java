package com.privilin.payPlugin.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.protocols.ProtocolTestSupport;
import com.privilin.payPlugin.infos.ActivityInfo;
import com.privilin.payPlugin.model.PayOrder;
import com.privilin.payPlugin.protocol.record.ConsumeRecordProtocol;
import com.privilin.payPlugin.protocol.recharge.RechargeRecordProtocol;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pay actions of payPlugin.protocol, round-tripped to the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayProtocolsTest extends ProtocolTestSupport {

	/**
	 * A nanoTime-based name, so each test's player is new on the shared server.
	 */
	private String name;

	@Before
	public void registerPlayer() throws Exception {
		name = "p" + System.nanoTime();
		register(name, "pw");
	}

	/** The order fields CardOrderManager hands the order protocols. */
	private HashMap<String, Object> order(String price, String payType) {
		// consumeCoins is the price and pay_type selects the channel; the tests use "5", "11" and
		// "" for it.
		return map("userName", name, "pwd", "", "token", sdk.getUserRecordStore().getToken(), "consumeCoins", price,
				"goodName", "60 gems", "goodDes", "iKiller", "other", "", "appId", sdk.getAppInfo().appId,
				"user_orderid", "cp-" + System.nanoTime(), "devInfo", sdk.getDeviceInfo(), "channelID", sdk.getChannel(),
				"pay_type", payType, "userParam", "u1", "voucher", new VoucherBean());
	}

	private Map status(String orderId) throws Exception {
		final ConsumeDirectOrderQuery query = new ConsumeDirectOrderQuery(app);
		// The query needs its own submit call, so run is given the call to make instead of a
		// request map.
		return (Map) run(query, () -> query.submitOrderQuery(orderId)).data;
	}

	@Test
	public void directOrderStaysUnpaidUntilPaid() throws Exception {
		// A pay_type "5" order succeeds with a PayOrder whose prepay id is "wx" plus the order id
		// and whose unit price is 6.
		TaskResult placed = run(new DirectRechargeRequest(app), order("6", "5"));
		assertTrue(placed.message, placed.success);
		PayOrder payOrder = (PayOrder) placed.data;
		assertEquals("wx" + payOrder.getOrderId(), payOrder.getRequest().getPrepayId());
		assertEquals(6f, payOrder.getUnitPrice(), 0f);
		assertEquals("0", status(payOrder.getOrderId()).get("status"));

		server.markPaid(payOrder.getOrderId());
		assertEquals("1", status(payOrder.getOrderId()).get("status"));
		TaskResult byId = run(new ConsumeOrderQuery(app), map("orderid", payOrder.getOrderId(), "appId", sdk.getAppInfo().appId));
		assertEquals("1", ((Map) byId.data).get("status"));

		TaskResult unknown = run(new ConsumeOrderQuery(app), map("orderid", "nope", "appId", sdk.getAppInfo().appId));
		// An order id the server never issued answers with code 1001.
		assertEquals(1001, unknown.code);

		TaskResult notSigned = run(new ConsumeProtocol(app), order("6", "11"));
		// Pay type "11" is refused with code 108 for this player.
		assertEquals(108, notSigned.code);
	}

	@Test
	public void rechargeThenSpendCoinsAndReadTheLogs() throws Exception {
		TaskResult broke = run(new ConsumeRequest(app), order("3", ""));
		assertFalse(broke.success);
		// The new player has no coins, so spending 3 fails with code 5.
		assertEquals(5, broke.code);

		HashMap<String, String> recharge = new HashMap<String, String>();
		recharge.put("userName", name);
		recharge.put("token", sdk.getUserRecordStore().getToken());
		recharge.put("payCoins", "10");
		recharge.put("payType", "1");
		recharge.put("appId", sdk.getAppInfo().appId);
		TaskResult placed = run(new RechargeProtocol(app), recharge);
		PayOrder payOrder = (PayOrder) placed.data;
		assertEquals(10d, payOrder.getAmount(), 0d);

		HashMap<String, String> verify = new HashMap<String, String>();
		verify.put("userName", name);
		verify.put("token", sdk.getUserRecordStore().getToken());
		verify.put("orderid", payOrder.getOrderId());
		verify.put("appId", sdk.getAppInfo().appId);
		// Before payment the order verifies with code "0".
		assertEquals("0", ((Map) run(new OrderVerifyProtocol(app), verify).data).get("verifyCode"));
		server.holdActivity(sdk.getAppInfo().appId, "充值返利", "10", 20); // paid under it: 2 back
		server.markPaid(payOrder.getOrderId());
		// The activity is cleared before verifying, so the bonus counts from when the order was
		// paid: 10 plus 20% of 10 gives money 12 and rewards 2.
		server.activities.clear();
		Map verified = (Map) run(new OrderVerifyProtocol(app), verify).data;
		assertEquals("1", verified.get("verifyCode"));
		assertEquals(12d, verified.get("money"));
		assertEquals(2d, verified.get("rewards"));

		TaskResult spent = run(new ConsumeRequest(app), order("3", ""));
		assertTrue(spent.message, spent.success);
		// Spending 3 of 12 leaves 9, returned as the text "9.0".
		assertEquals("9.0", spent.data);

		HashMap<String, Object> who = map("appInfo", sdk.getAppInfo(), "userInfo", ZHUserInfo.getInstance());
		JSONObject recharges = (JSONObject) run(new RechargeRecordProtocol(app), who).data;
		// The first entry of each log is the latest record: the paid recharge and the 60 gems
		// purchase.
		assertEquals("已支付", recharges.getJSONArray("list").getJSONObject(0).getString("status"));
		JSONObject spending = (JSONObject) run(new ConsumeRecordProtocol(app), who).data;
		assertEquals("60 gems", spending.getJSONArray("list").getJSONObject(0).getString("subject"));
	}

	@Test
	public void bonusQueriesAnswerFromTheAppsActivity() throws Exception {
		ActivityInfo info = new ActivityInfo();
		info.setImageUrl("50"); // custom_calculate's csd: the amount entered
		info.setDescription("10|100"); // get_back_money's ncm: the amounts listed
		HashMap<String, Object> query = map("appInfo", sdk.getAppInfo(), "info", info);
		HashMap<String, Object> forApp = map("appInfo", sdk.getAppInfo());
		// With no activity the queries give "送0元", an empty list and code 1001.
		assertEquals("送0元", run(new CustomCalculateProtocol(app), query).data);
		assertEquals("", run(new GetBackMoneyProtocol(app), query).data);
		assertEquals(1001, run(new GetActivityProtocol(app), forApp).code);

		server.holdActivity(sdk.getAppInfo().appId, "充值返利", "10|100", 10);
		try {
			// Under a 10% activity the entered 50 earns 5, and the listed 10 and 100 earn 1 and
			// 10.
			assertEquals("送5元", run(new CustomCalculateProtocol(app), query).data);
			assertEquals("1|10", run(new GetBackMoneyProtocol(app), query).data);
			assertEquals("充值返利", ((Map) run(new GetActivityProtocol(app), forApp).data).get("title"));
		} finally {
			server.activities.clear();
		}
	}
}
