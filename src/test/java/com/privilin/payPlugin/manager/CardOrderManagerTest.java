package com.privilin.payPlugin.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.payPlugin.callback.OnPayListener;
import com.privilin.payPlugin.infos.AlipayOrderInfo;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CardOrderManagerTest {

	private CardOrderManager manager;
	private ZHPayOrderInfo order;
	private ZHPayOrderInfo failedOrder;
	private ZHErrorInfo failure;
	private ZHPayOrderInfo paidOrder;

	@Before
	public void setUp() {
		manager = new CardOrderManager(RuntimeEnvironment.getApplication());
		order = new ZHPayOrderInfo();
		order.orderNo = "cp-1";
		order.goodPrice = 6f;
		order.goodName = "60 gems";
		order.gameName = "iKiller";
		// The order and application are set on the manager's fields directly rather than through a
		// pay call.
		manager.orderInfo = order;
		manager.application = RuntimeEnvironment.getApplication();
		manager.addListener(new OnPayListener() {
			@Override
			public void onPaySuccess(ZHPayOrderInfo orderInfo) {
				paidOrder = orderInfo;
			}

			@Override
			public void onPayFailed(ZHPayOrderInfo orderInfo, ZHErrorInfo errorInfo) {
				failedOrder = orderInfo;
				failure = errorInfo;
			}
		});
	}

	@After
	public void tearDown() {
		PayTask.resultStatus = "6001";
	}

	@Test
	public void unionPayAnswerReachesTheListener() {
		Activity host = Robolectric.buildActivity(Activity.class).create().get();
		manager.setActivity(host);
		UPPayAssistEx.startPayByJAR(host, PayActivity.class, null, null, order.orderNo, "00");
		ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		PayActivity unionPay = Robolectric.buildActivity(PayActivity.class, started.intent).create().get();
		Intent result = shadowOf(unionPay).getResultIntent();

		manager.onPayResult(result);
		// Runs queued main-looper work first, so a result posted to the main thread has reached
		// the listener before the checks.
		shadowOf(Looper.getMainLooper()).idle();

		assertSame(order, failedOrder);
		assertEquals(6001, failure.code);
		assertNull(paidOrder);
	}

	@Test
	public void alipayUnpaidAnswerEndsInPayFailed() throws Exception {
		manager.setActivity(Robolectric.buildActivity(Activity.class).create().get());
		AlipayTask task = new AlipayTask(manager, (byte) 0);
		task.orderInfo = new AlipayOrderInfo(order);

		task.startPay();
		// Waits up to 5 s for the task thread to finish before running the main looper.
		task.join(5000);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(6001, failure.code);
		assertSame(order, failedOrder);
		assertEquals(true, PayTask.lastOrder.contains("out_trade_no=\"cp-1\""));
	}
}
