/*
 * Tests the waiting-for-payment dialog that a host's startPay message opens, with MessageSDK wired
 * to MessageBridge. The verify and pay-cancel callbacks record into a list. The same encrypted
 * startPay message is delivered three times, and each dialog is closed a different way. 支付完成 fires
 * verify, 遇到问题 sends an openWebView message back to the host, and × fires cancel. @After re-inits
 * MessageBridge so the host wiring does not reach later tests.
 */
package com.privilin.payPlugin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.privilin.lib.security.crypto.CryptoUtils;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.manager.MessageBridge;
import com.privilin.loginplugin.manager.VerifyCallback;
import com.privilin.payPlugin.PayManager;
import com.privilin.payPlugin.callback.OnPayCancelListener;
import com.veltefen.messagesdk.MessageSDK;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WaitingPayDialogTest {

	@After
	public void noHost() {
		MessageBridge.init(RuntimeEnvironment.getApplication());
	}

	@Test
	public void hostStartsAPayAndTheDialogVerifiesReportsOrCancels() throws Exception {
		PayScreens screens = new PayScreens();
		final List<String> heard = new ArrayList<String>();
		// Wired as ZHLoginSDK wires a cloud device: the host's messages reach MessageBridge.
		AppInfo app = ZHLoginSDK.getInstance().getAppInfo();
		MessageSDK host = MessageSDK.getInstance(app.packageName, "", app.appId);
		MessageBridge.init(RuntimeEnvironment.getApplication());
		host.setMessageHandler(MessageBridge.getInstance());
		MessageBridge.setContext(screens.game);
		MessageBridge.getInstance().setVerifyListener(new VerifyCallback() {
			public void onVerified() {
				heard.add("verify");
			}
		});
		OnPayCancelListener cancel = new OnPayCancelListener() {
			public void onPayCancel() {
				heard.add("cancel");
			}
		};
		// Removed again in finally, since the listener is added to PayManager's singleton.
		PayManager.getInstance().addPayCancelListener(cancel);
		String startPay = CryptoUtils.encrypt("{\"method\":\"startPay\",\"biz_type\":2}");

		try {
			host.deliver(startPay);
			assertNotNull(PayScreens.inDialogs("等待您支付完成"));
			PayScreens.inDialogs("支付完成").performClick();
			assertNull(PayScreens.inDialogs("等待您支付完成"));

			host.deliver(startPay);
			PayScreens.inDialogs("遇到问题").performClick();
			// The host's last sent message is decrypted with the same CryptoUtils to check which
			// method it names.
			String sent = CryptoUtils.decrypt(host.sent.get(host.sent.size() - 1));
			assertTrue(sent, sent.contains("openWebView"));

			host.deliver(startPay);
			PayScreens.inDialogs("×").performClick();
			assertNull(PayScreens.inDialogs("等待您支付完成"));
			// The order is checked too: verify comes from the first dialog, cancel from the third,
			// and the second adds nothing.
			assertEquals("[verify, cancel]", heard.toString());
		} finally {
			PayManager.getInstance().removePayCancelListener(cancel);
		}
	}
}
