/*
 * Drives single protocols end to end against the server started in setUpSdk, checking both the
 * TaskResult data and the side effects on the shared ZHUserInfo singleton and on the server's
 * records. Each test registers a fresh account with a nanoTime-based name, then calls protocols in
 * the order a user would: claim a voucher before listing or using it, use it before reading the
 * balance, and read a message before expecting the unread count to drop. Later steps depend on the
 * state earlier ones left.
 */
package com.privilin.loginplugin.protocols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.bean.PushBean;
import com.privilin.loginplugin.bean.ResponseBean;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.payPlugin.protocol.GetVoucherProtocol;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Init, the user's vouchers, messages, balance, props, Alipay signing and analytics, round-tripped. */
@RunWith(RobolectricTestRunner.class)
public class UserDataProtocolsTest extends ProtocolTestSupport {

	@Test
	public void initReadsTheServersSettings() throws Exception {
		// InitProtocol takes its input as a map; the assertions read the server's settings back
		// from the map it returns.
		TaskResult r = run(new InitProtocol(app), map("isTestMode", false, "ifErrorType", 0));
		assertTrue(r.message, r.success);
		Map data = (Map) r.data;
		assertEquals(Boolean.TRUE, data.get("isShowTouristLogin"));
		assertEquals("10690000", data.get("regPhone"));
		assertEquals(Boolean.FALSE, data.get("isForceUpdate"));
	}

	@Test
	public void vouchersBalanceAndMessages() throws Exception {
		// System.nanoTime keeps each run's account name new on the server.
		String name = "v" + System.nanoTime();
		register(name, "pw");
		VoucherBean recharge = new VoucherBean();
		recharge.setVoucher_type("1");
		recharge.setSearch_type(VoucherBean.SEARCH_TYPE_TO_USE);
		recharge.setPagenum("1");

		final GetVoucherTotalNumProtocol total = new GetVoucherTotalNumProtocol(app);
		final VoucherBean query = recharge;
		// The total comes back as a String; before any offer is claimed it reads "0" for this
		// query.
		assertEquals("0", run(total, () -> total.requestVoucherTotal(query)).data);
		server.offerVoucher("1", "充值代金券", "1", "5");
		// The offer's id "1" is set on the query so GetVoucherProtocol claims that offer; the same
		// bean then serves the count and list queries, which now see one voucher worth "5".
		recharge.setId("1");
		assertTrue(run(new GetVoucherProtocol(app), map("appInfo", sdk.getAppInfo(), "voucher", recharge)).success);
		assertEquals("1", run(total, () -> total.requestVoucherTotal(query)).data);
		ResponseBean page = (ResponseBean) run(new GetVoucherListProtocol(app), map("appInfo", sdk.getAppInfo(), "voucher", recharge)).data;
		VoucherBean mine = (VoucherBean) page.getList().get(0);
		assertEquals("5", mine.getAmount());

		UseRechargeVoucherProtocol use = new UseRechargeVoucherProtocol(app);
		// Using the recharge voucher makes the cached balance in ZHUserInfo read 5.
		TaskResult used = run(use, map("appInfo", sdk.getAppInfo(), "voucherId", mine.getId()));
		assertTrue(used.message, used.success);
		assertEquals(5f, ZHUserInfo.getInstance().getPrivilinMoney(), 0f);
		// A second use of the same voucher id is refused with code 1004 and the expired-voucher
		// message; the balance is then fetched from the server to show it is still 5.
		TaskResult again = run(use, map("appInfo", sdk.getAppInfo(), "voucherId", mine.getId()));
		assertEquals(1004, again.code);
		assertEquals(Messages.msgVoucherExpired, again.message);
		TaskResult money = run(new GetPrivilinMoneyProtocol(app), map("userId", ZHUserInfo.getInstance().userId, "appId", sdk.getAppInfo().appId));
		assertEquals(5f, ((ZHUserInfo) money.data).getPrivilinMoney(), 0f);

		// The fresh account starts with one unread message; updating its status with "0" brings
		// the count in ZHUserInfo down to 0.
		assertEquals(1, ZHUserInfo.getInstance().getMessageTotalNum());
		final GetMessageListProtocol messages = new GetMessageListProtocol(app);
		List list = (List) run(messages, () -> messages.requestMessages("0", "1")).data;
		final PushBean welcome = (PushBean) list.get(0);
		final UpdateMessageStatusProtocol read = new UpdateMessageStatusProtocol(app);
		assertTrue(run(read, () -> read.updateMessageStatus(welcome.getImageAndTextMessage().getId(), "0")).success);
		assertEquals(0, ZHUserInfo.getInstance().getMessageTotalNum());

		final DotRemindProtocol dot = new DotRemindProtocol(app);
		// The remind request returns the int 0 here, and the props list of the new account is
		// empty.
		assertEquals(0, run(dot, dot::requestRemind).data);
		assertEquals(0, ((List) run(new GetPropsListProtocol(app), map("appInfo", sdk.getAppInfo(), "pagenum", "1", "limit", "10")).data).size());
	}

	@Test
	public void alipaySigningAndAnalytics() throws Exception {
		String name = "a" + System.nanoTime();
		register(name, "pw");
		String uid = ZHUserInfo.getInstance().userId;
		TaskResult link = run(new AlipaySignProtocol(app), map("userId", uid, "appId", sdk.getAppInfo().appId));
		assertTrue(((String) link.data).startsWith("alipays://platformapi/startapp?appId=20000067&url=http"));

		final GetAlipaySignStatusProtocol status = new GetAlipaySignStatusProtocol(app);
		// The test reads no result from this call; it updates getAliNoPwdAuth on ZHUserInfo, which
		// reads "0" before the server marks the account signed and "1" after.
		run(status, () -> status.requestSignStatus(uid));
		assertEquals("0", ZHUserInfo.getInstance().getAliNoPwdAuth());
		server.markAlipaySigned(name);
		run(status, () -> status.requestSignStatus(uid));
		assertEquals("1", ZHUserInfo.getInstance().getAliNoPwdAuth());

		final DataAnalysisProtocol analytics = new DataAnalysisProtocol(app);
		run(analytics, () -> analytics.trackEvent("3", "301", "pay", app));
		// The server keeps received analytics events in order, so the last entry is the one just
		// sent; its "ac" and "un" must hold "301" and the registered name.
		Map<String, String> event = server.events.get(server.events.size() - 1);
		assertEquals("301", event.get("ac"));
		assertEquals(name, event.get("un"));
		run(new ZHProtocol_Analysis(app), map("user", ZHUserInfo.getInstance(), "appInfo", sdk.getAppInfo(),
				"devInfo", sdk.getDeviceInfo(), "channelID", sdk.getChannel(), "actionType", ZHProtocol_Analysis.ActionType.openPayView,
				"other", "", "netType", "wifi", "timeMillis", "1"));
		// ZHProtocol_Analysis sent with actionType openPayView must be recorded with "at" set to
		// "2".
		assertEquals("2", server.events.get(server.events.size() - 1).get("at"));
	}
}
