/*
 * Makes one UnionPay recharge of 10 through the recharge screen. It then pushes the recharge and
 * consume history views onto a PageNavigator hosted in a bare activity. The recharge list must
 * hold exactly one row, while the consume history shows its empty text 暂无记录.
 */
package com.privilin.payPlugin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.ListView;

import com.privilin.loginplugin.views.LoginScreens;
import com.privilin.loginplugin.views.page.PageNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryViewsTest {

	@Test
	public void rechargeHistoryListsTheRechargeAndConsumeHistoryShowsNone() throws Exception {
		PayScreens screens = new PayScreens();
		com.privilin.payPlugin.PayManager.getInstance().getWebRechargeManager().openRecharge(screens.game);
		Activity recharge = screens.open(Activity.class);
		((android.widget.EditText) recharge.getWindow().getDecorView().findViewById(1048625)).setText("10");
		PayScreens.click(recharge, com.privilin.payPlugin.utils.PayType.UNION.getLineId());
		PayScreens.click(recharge, 1048578);
		LoginScreens.idle(1000);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// An empty anonymous subclass of PageNavigator. Its container becomes the host's content
		// view, so pushed pages are attached and laid out.
		PageNavigator navigator = new PageNavigator(host) {
		};
		host.setContentView(navigator.container);

		navigator.pushPage(new ZHRechargeHistoryView(navigator, host));
		LoginScreens.idle(1000);
		assertEquals(1, ((ListView) LoginScreens.first(navigator.container, ListView.class::isInstance)).getAdapter().getCount());

		navigator.pushPage(new ZHConsumeHistoryView(navigator, host));
		LoginScreens.idle(1000);
		assertNotNull(PayScreens.withText(navigator.container, "暂无记录"));
	}
}
