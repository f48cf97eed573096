package com.privilin.payPlugin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.privilin.payPlugin.PayManager;
import com.privilin.payPlugin.utils.PayType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseRechargeViewTest {

	private Activity openRecharge(PayScreens screens) throws Exception {
		PayManager.getInstance().getWebRechargeManager().openRecharge(screens.game);
		return screens.open(Activity.class);
	}

	@Test
	public void preferentialAmountAndTypeRechargeAndHandTheBalanceBack() throws Exception {
		PayScreens screens = new PayScreens();
		Activity recharge = openRecharge(screens);

		// The server's activity offers 10|50|100.
		PayScreens.withText(recharge.getWindow().getDecorView(), "充50元\n送0元").performClick();
		screens.click(recharge, PayType.UNION.getLineId());
		screens.click(recharge, 1048578);
		PayScreens.idle(1500);

		assertEquals(90, shadowOf(recharge).getResultCode());
		Intent result = shadowOf(recharge).getResultIntent();
		assertEquals(Float.class, result.getExtras().get("privilinCoin").getClass());
	}

	@Test
	public void cardPageRefusesAnEmptyCardNumber() throws Exception {
		PayScreens screens = new PayScreens();
		Activity recharge = openRecharge(screens);
		EditText amount = (EditText) recharge.getWindow().getDecorView().findViewById(1048625);
		amount.setText("30");
		screens.click(recharge, PayType.CARD.getLineId());
		screens.click(recharge, 1048578);
		assertNotNull(PayScreens.withText(recharge.getWindow().getDecorView(), "充值卡充值"));

		screens.click(recharge, 1052677);
		assertEquals("卡号和密码须为1到26位，请检查后重新输入", ShadowToast.getTextOfLatestToast());
	}
}
