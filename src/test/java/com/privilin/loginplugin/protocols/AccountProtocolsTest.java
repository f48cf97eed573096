/*
 * Runs each account protocol through ProtocolTestSupport's run against the server and checks the
 * TaskResult it returns: success, code, message and data. One test follows an account from
 * registration through logins, token checks, a password change and a user-info request to logout.
 * One binds a phone with a sent code and resets the password with that phone. One covers guest,
 * WeChat and one-key phone sign-ins. Names and phone numbers are built from System.nanoTime, so
 * each run uses new ones.
 */
package com.privilin.loginplugin.protocols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.constants.Messages;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Sign-up, sign-in and account actions of loginplugin.protocols, round-tripped to the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountProtocolsTest extends ProtocolTestSupport {

	private String appId() {
		return sdk.getAppInfo().appId;
	}

	@Test
	public void registerThenLoginWithThatPasswordAndAWrongOne() throws Exception {
		String name = "u" + System.nanoTime();
		ZHUserInfo user = register(name, "secret1");
		assertEquals(name, user.userName);
		String firstToken = sdk.getUserRecordStore().getToken();

		final LoginProtocol login = new LoginProtocol(app);
		// A user object holding only the name is enough for login; it is built once and reused for
		// each attempt.
		final ZHUserInfo who = ZHUserInfo.jsonObject2Object(new org.json.JSONObject().put("userName", name));
		TaskResult ok = run(login, () -> login.login(who, "secret1"));
		assertTrue(ok.message, ok.success);
		assertEquals(name, ((ZHUserInfo) ok.data).userName);
		// The login must replace the token that registration stored.
		assertFalse(firstToken.equals(sdk.getUserRecordStore().getToken()));

		TaskResult wrong = run(login, () -> login.login(who, "secret2"));
		assertFalse(wrong.success);
		// A wrong password comes back as code 1001 with the message checked here.
		assertEquals(1001, wrong.code);
		assertEquals("用户名或密码错误", wrong.message);

		// the stored token signs in the cloud session check and the token check
		final CheckYunTokenProtocol yun = new CheckYunTokenProtocol(app);
		TaskResult yunOk = run(yun, () -> yun.submitUserInfo(who));
		assertTrue(yunOk.message, yunOk.success);
		CheckTokenProtocol check = new CheckTokenProtocol(app);
		// The token check answers with data "1" for the logged-in user.
		TaskResult checked = run(check, map("user", ZHUserInfo.getInstance(), "appInfo", sdk.getAppInfo()));
		assertEquals("1", checked.data);

		// change the password, then only the new one logs in
		EditPasswordProtocol edit = new EditPasswordProtocol(app);
		TaskResult edited = run(edit, map("userName", name, "oldPwd", "secret1", "newPwd", "secret3",
				"token", sdk.getUserRecordStore().getToken(), "appId", appId()));
		assertTrue(edited.message, edited.success);
		// After the change, the old password gets 1001 and the new one succeeds.
		assertEquals(1001, run(login, () -> login.login(who, "secret1")).code);
		assertTrue(run(login, () -> login.login(who, "secret3")).success);

		final GetUserInfoProtocol info = new GetUserInfoProtocol(app);
		// The nickname is cleared first, so the check shows that requestUserInfo filled it in,
		// with the user name as its value.
		ZHUserInfo.getInstance().setNickName(null);
		assertTrue(run(info, info::requestUserInfo).success);
		assertEquals(name, ZHUserInfo.getInstance().getNickName());

		// log out: the token is gone, and a call with it takes the session-expired path
		String token = sdk.getUserRecordStore().getToken();
		LogoutProtocol logout = new LogoutProtocol(app);
		assertTrue(run(logout, map("userId", ZHUserInfo.getInstance().userId, "appId", appId(), "token", token)).success);
		// The call made after logout fails with 1003 and msgSessionExpired.
		TaskResult expired = run(info, info::requestUserInfo);
		assertFalse(expired.success);
		assertEquals(1003, expired.code);
		assertEquals(Messages.msgSessionExpired, expired.message);
		// Only the most recent broadcast is checked, and it must carry the package's .logout
		// action.
		Intent broadcast = Shadows.shadowOf(app).getBroadcastIntents().get(Shadows.shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals(app.getPackageName() + ".logout", broadcast.getAction());
	}

	@Test
	public void codeBindsAPhoneAndResetsThePassword() throws Exception {
		String name = "b" + System.nanoTime();
		register(name, "first");
		// The number is 139 followed by nanoTime modulo 10^8, so at most eight more digits. A
		// remainder of 1234 gives 1391234.
		String phone = "139" + (System.nanoTime() % 100000000L);

		SendCodeProtocol send = new SendCodeProtocol(app);
		assertTrue(run(send, map("id", ZHUserInfo.getInstance().userId, "type", "1", "phoneOrEmail", phone,
				"dev", sdk.getDeviceInfo())).success);
		BindPhoneOrEmailProtocol bind = new BindPhoneOrEmailProtocol(app);
		// The wrong code 000 is refused with 1001. The code the server recorded for the phone then
		// binds it and raises secureLevel to 1.
		TaskResult badCode = run(bind, map("pwd", "", "pwd2", "", "code", "000", "phoneOrEmail", phone, "dev", sdk.getDeviceInfo()));
		assertEquals(1001, badCode.code);
		TaskResult bound = run(bind, map("pwd", "", "pwd2", "", "code", server.sentCode(phone), "phoneOrEmail", phone,
				"dev", sdk.getDeviceInfo()));
		assertTrue(bound.message, bound.success);
		assertEquals(1, ZHUserInfo.getInstance().secureLevel);

		// Type 2 sends a code without a user id. After the reset, login under the original name
		// works with the new password, so the reset reached the account the phone was bound to.
		assertTrue(run(send, map("id", "", "type", "2", "phoneOrEmail", phone, "dev", sdk.getDeviceInfo())).success);
		ForgetPasswordProtocol forget = new ForgetPasswordProtocol(app);
		TaskResult reset = run(forget, map("userName", phone, "pwd", "second", "pwd2", "second",
				"code", server.sentCode(phone), "devInfo", sdk.getDeviceInfo()));
		assertTrue(reset.message, reset.success);
		final LoginProtocol login = new LoginProtocol(app);
		final ZHUserInfo who = ZHUserInfo.jsonObject2Object(new org.json.JSONObject().put("userName", name));
		assertTrue(run(login, () -> login.login(who, "second")).success);
	}

	@Test
	public void guestWeixinAndPhoneSignIns() throws Exception {
		GuestLoginProtocol guest = new GuestLoginProtocol(app);
		HashMap<String, Object> device = map("appInfo", sdk.getAppInfo(), "devInfo", sdk.getDeviceInfo(),
				"channelID", sdk.getChannel(), "netType", "wifi", "timeMillis", "1");
		TaskResult first = run(guest, device);
		assertTrue(first.message, first.success);
		String guestName = ((ZHUserInfo) first.data).userName;
		// A second guest login with the same device data returns the same user name.
		assertEquals(guestName, ((ZHUserInfo) run(guest, device).data).userName);

		final WeChatLoginProtocol weixin = new WeChatLoginProtocol(app);
		// The WeChat sign-in takes the auth result as a JSON string holding a code, and it must
		// leave a token stored.
		TaskResult wx = run(weixin, () -> weixin.submitAuthResult("{\"code\":\"abc\"}"));
		assertTrue(wx.message, wx.success);
		assertNotNull(sdk.getUserRecordStore().getToken());

		GetOneKeyRegisterIdProtocol oneKey = new GetOneKeyRegisterIdProtocol(app);
		TaskResult key = run(oneKey, new HashMap<String, String>());
		assertTrue(key.message, key.success);
		final PhoneRegisterProtocol phone = new PhoneRegisterProtocol(app);
		final String mkey = (String) key.data;
		TaskResult registered = run(phone, () -> phone.requestPhoneRegister(mkey));
		assertTrue(registered.message, registered.success);
		// The one-key id registers once; registering with it again is refused with 1001.
		assertEquals(1001, run(phone, () -> phone.requestPhoneRegister(mkey)).code);
	}
}
