package com.privilin.payPlugin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.widget.ImageView;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.payPlugin.utils.PayType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BasePayViewTest {

	@After
	public void portrait() {
		ZHLoginSDK.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	}

	@Test
	public void payButtonAsksForATypeThenPaysWithTheChosenOne() throws Exception {
		PayScreens screens = new PayScreens();
		Activity pay = screens.pay(6f);

		screens.click(pay, 1048578);
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());

		screens.click(pay, PayType.ALI.getLineId());
		ImageView mark = (ImageView) pay.getWindow().getDecorView().findViewById(PayType.ALI.getBtnId());
		assertNotNull(mark.getDrawable());
		screens.click(pay, 1048578);
		screens.idleUntil(2);
		// The Alipay stand-in answers unpaid: the game hears of the failure and the screen closes.
		assertTrue(screens.events.toString(), screens.events.get(1).startsWith("payFailed"));
		assertTrue(pay.isFinishing());
	}

	@Test
	public void landscapeScreenListsTheSameTypesBesideTheGoods() throws Exception {
		ZHLoginSDK.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		PayScreens screens = new PayScreens();
		Activity pay = screens.pay(6f);

		assertNotNull(PayScreens.withText(pay.getWindow().getDecorView(), "60 gems"));
		assertNotNull(pay.getWindow().getDecorView().findViewById(PayType.UNION.getLineId()));
		// A guest is a tourist: no coin row.
		assertNull(pay.getWindow().getDecorView().findViewById(PayType.PRIVILIN_COIN.getLineId()));
	}
}
