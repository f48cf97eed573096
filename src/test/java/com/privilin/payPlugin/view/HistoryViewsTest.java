package com.privilin.payPlugin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.ListView;

import com.privilin.loginplugin.views.page.PageNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryViewsTest {

	private static ListView listOf(android.view.View root) {
		if (root instanceof ListView) {
			return (ListView) root;
		}
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				ListView found = listOf(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void rechargeHistoryListsTheRechargeAndConsumeHistoryShowsNone() throws Exception {
		PayScreens screens = new PayScreens();
		com.privilin.payPlugin.PayManager.getInstance().getWebRechargeManager().openRecharge(screens.game);
		Activity recharge = screens.open(Activity.class);
		PayScreens.withText(recharge.getWindow().getDecorView(), "充10元\n送0元").performClick();
		screens.click(recharge, com.privilin.payPlugin.utils.PayType.UNION.getLineId());
		screens.click(recharge, 1048578);
		PayScreens.idle(1000);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		PageNavigator navigator = new PageNavigator(host) {
		};
		host.setContentView(navigator.container);

		navigator.pushPage(new ZHRechargeHistoryView(navigator, host));
		PayScreens.idle(1000);
		assertEquals(1, listOf(navigator.container).getAdapter().getCount());

		navigator.pushPage(new ZHConsumeHistoryView(navigator, host));
		PayScreens.idle(1000);
		assertNotNull(PayScreens.withText(navigator.container, "暂无记录"));
	}
}
