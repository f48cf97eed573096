/*
 * Drives the account centre and the screens it opens through the example game, as a user taps
 * them. Each test gets a fresh logged-in account with a bound phone from LoginScreens, opens the
 * centre with tap(4), then clicks a view id inside it. A click either queues another activity,
 * which next() peeks at and LoginScreens.open() actually creates, or changes the centre's own
 * content, which is then checked by its text. Results are also read from the server, the SDK
 * status and the game's recorded events.
 */
package com.privilin.loginplugin.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.activities.ZHMessageCenterActivity;
import com.privilin.loginplugin.activities.ZHMyPropsActivity;
import com.privilin.loginplugin.activities.ZHVipPrivilegeActivity;
import com.privilin.loginplugin.activities.ZHVoucherActivity;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.protocols.ProtocolTestSupport;
import com.privilin.payPlugin.activities.ZHReChargeActivity;
import com.privilin.payPlugin.protocol.GetVoucherProtocol;
import com.privilin.payPlugin.protocol.getactivity.PropsInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountInfoViewTest {

    /**
     * Peeks without consuming, so a later LoginScreens.open() still starts the same intent.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    private static ListView list(View root) {
        // Depth-first search for the first ListView; a ListView with header or footer views wraps
        // its adapter in HeaderViewListAdapter, which is why the tests unwrap it before counting.
        return (ListView) LoginScreens.first(root, ListView.class::isInstance);
    }

    @Test
    public void eachMenuEntryOpensItsScreen() throws Exception {
        LoginScreens s = new LoginScreens(false);
        // The user id is read now because the VIP screen's url must end with it.
        String name = s.boundAccount("centre", "secret88");
        String uid = ZHLoginSDK.getUserInfo().getUserId();

        // Each entry is tried from a freshly tapped centre, since some clicks finish the centre or
        // replace its content.
        Activity centre = s.tap(4);
        assertNotNull(LoginScreens.withText(centre.getWindow().getDecorView(), "用户名：" + s.phone)); // the bound phone names the account
        LoginScreens.click(centre, 1048584);
        assertEquals(ZHVipPrivilegeActivity.class.getName(), next().getComponent().getClassName());
        // The url must end with "n=" plus the logged-in user id; the queued intent is then started
        // and finished so it does not stay queued for the next check.
        assertTrue(next().getStringExtra("url"), next().getStringExtra("url").endsWith("n=" + uid));
        LoginScreens.open().finish();

        centre = s.tap(4);
        LoginScreens.click(centre, 1048592);
        Activity messages = LoginScreens.open();
        assertTrue(messages instanceof ZHMessageCenterActivity);
        LoginScreens.idle(500);
        // After 500 ms of main-thread work the message list must hold exactly one entry.
        assertEquals(1, ((android.widget.HeaderViewListAdapter) list(messages.getWindow().getDecorView()).getAdapter()).getWrappedAdapter().getCount());
        messages.finish();

        centre = s.tap(4);
        LoginScreens.click(centre, 1048583);
        assertTrue(LoginScreens.open() instanceof ZHMyPropsActivity);

        centre = s.tap(4);
        LoginScreens.click(centre, 1048585);
        Activity vouchers = LoginScreens.open();
        assertTrue(vouchers instanceof ZHVoucherActivity);
        LoginScreens.close(vouchers); // its VoucherFragment is one instance, which a screen left open would keep

        centre = s.tap(4);
        // This entry and the next start no new activity; they change the centre itself, which then
        // shows the text "充值记录" and, for the next entry, "消费记录".
        LoginScreens.click(centre, 1048581);
        assertNotNull(LoginScreens.withText(centre.getWindow().getDecorView(), "充值记录"));
        centre = s.tap(4);
        LoginScreens.click(centre, 1048582);
        assertNotNull(LoginScreens.withText(centre.getWindow().getDecorView(), "消费记录"));

        centre = s.tap(4);
        LoginScreens.click(centre, 1048577);
        // This entry finishes the centre and queues another screen, which open() must find.
        assertTrue(centre.isFinishing());
        assertNotNull(LoginScreens.open());

        centre = s.tap(4);
        LoginScreens.click(centre, 1048580);
        assertTrue(centre.isFinishing());
        // The last entry logs the player out: the centre finishes, the SDK reaches status 2, the
        // value logOut leads to elsewhere in these tests, and the game's last event is onLogOut.
        assertEquals(2, ZHLoginSDK.getInstance().getStatus());
        assertEquals("onLogOut", s.game.events.get(s.game.events.size() - 1));
    }

    @Test
    public void changePasswordTakesTheNewOneOnTheServer() throws Exception {
        LoginScreens s = new LoginScreens(false);
        String name = s.boundAccount("pwd", "secret88");
        Activity centre = s.tap(4);
        LoginScreens.click(centre, 1048578);
        List<EditText> fields = new ArrayList<EditText>();
        // edits collects EditTexts in view-tree order; the values typed show index 0 as the old
        // password and 1 and 2 as the new one and its repeat.
        LoginScreens.edits(centre.getWindow().getDecorView(), fields);
        fields.get(0).setText("secret88");
        fields.get(1).setText("better99");
        fields.get(2).setText("better99");
        LoginScreens.click(centre, 1049858);
        LoginScreens.idle(800);
        // The toast only reports success; the real check is logging in again with the new
        // password.
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        ZHLoginSDK.getInstance().logOut();
        LoginScreens.waitFor(2);
        Activity login = s.tap(1);
        fields.clear();
        LoginScreens.edits(login.getWindow().getDecorView(), fields);
        fields.get(0).setText(name);
        fields.get(1).setText("better99");
        LoginScreens.click(login, 1048580);
        // Status 5 is the one register waits for, so reaching it shows the server accepted
        // "better99".
        LoginScreens.waitFor(5);
        assertEquals(5, ZHLoginSDK.getInstance().getStatus());
    }

    @Test
    public void floatRedDotStaysUntilTheNewEntriesAreOpened() throws Exception {
        LoginScreens s = new LoginScreens(false);
        s.boundAccount("dot", "secret88");
        // A pause and resume of the game, then an idle, comes before each read of the dot's
        // visibility; the dot is taken as the first child of the float view's first child.
        s.gameController.pause().resume();
        LoginScreens.idle(300);
        ZHFloateWindow window = ZHFloateWindow.getInstance();
        View dot = ((ViewGroup) window.floatView.getChildAt(0)).getChildAt(0);
        assertEquals(View.VISIBLE, dot.getVisibility());

        Activity centre = s.tap(4);
        // Opening the entry with id 1048584 and then the one with id 1048577 must hide the dot at
        // the next resume.
        LoginScreens.click(centre, 1048584);
        centre = s.tap(4);
        LoginScreens.click(centre, 1048577);
        s.gameController.pause().resume();
        LoginScreens.idle(300);
        assertFalse(dot.getVisibility() == View.VISIBLE);
    }

    @Test
    public void voucherScreenListsTheVoucherThePlayerHolds() throws Exception {
        LoginScreens s = new LoginScreens(false);
        s.boundAccount("voucher", "secret88");
        // The server offers voucher "2" and GetVoucherProtocol claims it for the logged-in account
        // before the screen opens, so the list has one entry to show.
        s.server.offerVoucher("2", "消费代金券", "2", "2");
        VoucherBean offer = new VoucherBean();
        offer.setId("2");
        offer.setVoucher_type("2");
        ProtocolTestSupport.run(new GetVoucherProtocol(s.game),
                ProtocolTestSupport.map("appInfo", ZHLoginSDK.getInstance().getAppInfo(), "voucher", offer));

        Activity centre = s.tap(4);
        LoginScreens.click(centre, 1048585);
        Activity vouchers = LoginScreens.open();
        LoginScreens.idle(500);
        View root = vouchers.getWindow().getDecorView();
        assertEquals(1, ((android.widget.HeaderViewListAdapter) list(root).getAdapter()).getWrappedAdapter().getCount());
        assertNotNull(LoginScreens.withText(root, "消费代金券"));
        LoginScreens.close(vouchers);
    }

    @Test
    public void propsScreenUsesTheChosenPropForARecharge() throws Exception {
        LoginScreens s = new LoginScreens(false);
        String name = s.boundAccount("props", "secret88");
        // giveProp adds a prop named "充返卡" to the account so the props screen has a row to use.
        s.server.giveProp(name, "充返卡", "10%");

        Activity centre = s.tap(4);
        LoginScreens.click(centre, 1048583);
        Activity props = LoginScreens.open();
        LoginScreens.idle(500);
        assertNotNull(LoginScreens.withText(props.getWindow().getDecorView(), "充返卡"));
        LoginScreens.click(props, 1048580); // use: from the account centre it opens a recharge with the prop
        assertEquals(ZHReChargeActivity.class.getName(), next().getComponent().getClassName());
        Activity recharge = LoginScreens.open();
        View row = LoginScreens.withText(recharge.getWindow().getDecorView(), "充返卡");
        assertNotNull(row);

        ((View) row.getParent()).performClick(); // the recharge's prop row picks again
        // The row's click queues the props screen again, with "from" set to "BaseRechargeView".
        assertEquals("BaseRechargeView", next().getStringExtra("from"));
        props = LoginScreens.open();
        LoginScreens.idle(500);
        // Opened from the recharge, the same use button finishes the props screen with result code
        // 999 and the chosen PropsInfo under "prop", instead of starting a new recharge.
        LoginScreens.click(props, 1048580);
        assertTrue(props.isFinishing());
        assertEquals(999, shadowOf(props).getResultCode());
        assertEquals("充返卡", ((PropsInfo) shadowOf(props).getResultIntent().getSerializableExtra("prop")).getName());
        recharge.finish();
    }

    @Test
    public void propsLoadMoreAsksForAFailedPageAgain() throws Exception {
        LoginScreens s = new LoginScreens(false);
        String name = s.boundAccount("pages", "secret88");
        // With 15 props, the final count of 15 is reached only if the page whose load failed is
        // asked for again.
        for (int i = 0; i < 15; i++) {
            s.server.giveProp(name, "充返卡" + i, "10%");
        }
        LoginScreens.click(s.tap(4), 1048583);
        Activity props = LoginScreens.open();
        LoginScreens.idle(500);
        PullToRefreshListView list = (PullToRefreshListView) LoginScreens.first(props.getWindow().getDecorView(), PullToRefreshListView.class::isInstance);
        // Load-more clicks go to the parent view of the footer text.
        View footer = (View) list.footerText.getParent();
        // While unavailable is set the first click's request fails; once it is cleared the second
        // click must fetch that page, bringing the list to all 15 entries.
        s.server.unavailable = true;
        footer.performClick();
        LoginScreens.idle(500);
        s.server.unavailable = false;
        footer.performClick();
        LoginScreens.idle(500);
        assertEquals(15, ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        props.finish();
    }
}
