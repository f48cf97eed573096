package com.privilin.payPlugin;

import static org.junit.Assert.assertEquals;

import com.privilin.payPlugin.callback.OnPayCancelListener;
import com.privilin.plugin.privilin.HMPay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {

	private int cancels;

	@Test
	public void payCancelReachesListenersUntilRemoved() {
		OnPayCancelListener listener = new OnPayCancelListener() {
			@Override
			public void onPayCancel() {
				cancels++;
			}
		};
		HMPay.setPayCancelListener(listener);
		HMPay.setPayCancelListener(listener);
		PayManager.getInstance().notifyPayCancel();
		HMPay.removePayCancelListener(listener);
		PayManager.getInstance().notifyPayCancel();

		assertEquals(1, cancels);
	}
}
