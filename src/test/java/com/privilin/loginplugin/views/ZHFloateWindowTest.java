package com.privilin.loginplugin.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.activities.ZHLoginActivity;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.view.PayScreens;
import com.privilin.plugin.HMPayTest;
import com.privilin.plugin.example.HMPayExampleActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ZHFloateWindowTest {

    /**
     * Down time and event time are both the current uptime and meta state is 0; the event comes
     * from MotionEvent's pool, so it is recycled once the view has handled it.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void tapOpensAccountCentreAndDragDocksToTheNearerEdge() throws Exception {
        sdkserver.SdkServer.start();
        ZHUserInfo.clearInstance(); // no player, so no Alipay offer: a tap hands "101" on
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> actions = new ArrayList<String>();
        // The window is a singleton, so the test wires this activity, builds it and registers the
        // callback on the shared instance before showing it.
        ZHFloateWindow window = ZHFloateWindow.getInstance();
        window.setContext(activity);
        window.init();
        window.setActionCallback(new StringCallback() {
            public void onResult(String res) {
                actions.add(res);
            }
        });
        window.show();
        // The icon is the float view's first child; touches go to it, not to the container.
        View icon = window.floatView.getChildAt(0);

        touch(icon, MotionEvent.ACTION_DOWN, 20, 200);
        touch(icon, MotionEvent.ACTION_UP, 20, 200);
        // A down and an up at the same point count as a tap and yield exactly one action.
        assertEquals("[101]", actions.toString());

        int width = activity.getResources().getDisplayMetrics().widthPixels;
        touch(icon, MotionEvent.ACTION_DOWN, 20, 200);
        // Starting at x 20 and moving three quarters of the width puts the icon past the middle:
        // on a 480 px screen it ends at 380, beyond 240, so it must dock right.
        touch(icon, MotionEvent.ACTION_MOVE, 20 + width * 3 / 4, 260);
        touch(icon, MotionEvent.ACTION_UP, 20 + width * 3 / 4, 260);
        assertEquals(ZHFloateWindow.FloateState.shrinkToRight, window.floateState);
        // Docked right means the window's x is the screen width less the icon width.
        assertEquals(width - window.iconParams.width, ZHFloateWindow.windowParams.x);
        // The y is stored on release in the "zh_float" preferences; -1 as the default tells a
        // missing value from a stored one.
        assertTrue(activity.getSharedPreferences("zh_float", 0).getInt("y", -1) > 0);
        // The drag must not count as a tap, so only the earlier action is there.
        assertEquals(1, actions.size());
    }

    @Test
    public void unsignedPlayersMenuOffersAlipayPasswordFreeAndASignedPlayersTapOpensTheCentre() throws Exception {
        sdkserver.SdkServer server = sdkserver.SdkServer.start();
        HMPayTest.newProcess();
        ActivityController<HMPayExampleActivity> example = Robolectric.buildActivity(HMPayExampleActivity.class).setup();
        HMPayExampleActivity game = example.get();
        HMPayTest.await(game, "onCheckUpdate");
        HMPayTest.guestLogin(game); // a new player is not signed: a tap opens the menu
        // Pausing and resuming runs the game's onResume, which shows the float, so the singleton
        // now has its icon.
        example.pause().resume(); // the game's onResume shows the float
        ZHFloateWindow window = ZHFloateWindow.getInstance();
        View icon = window.floatView.getChildAt(0);
        touch(icon, MotionEvent.ACTION_DOWN, 20, 200);
        touch(icon, MotionEvent.ACTION_UP, 20, 200);
        // The menu's first child is the label, which must read the "zh_float_menu" string.
        assertEquals(PayUtils.getLoginString(game, "zh_float_menu"),
                ((TextView) ((ViewGroup) window.menuView).getChildAt(0)).getText().toString());

        // The menu shows the server's offer; without Alipay its button toasts and the float comes back.
        window.menuView.performClick();
        // Opening the offer hides the float and shows the offer dialog in its place.
        assertFalse(window.isShowing());
        assertNotNull(PayScreens.inDialogs("支付宝免密支付"));
        PayScreens.inDialogs("参加活动").performClick();
        assertEquals("参加该活动需安装支付宝，请确认安装", ShadowToast.getTextOfLatestToast());
        assertTrue(window.isShowing());

        // With Alipay the button opens the signing; back from Alipay, once it signed the player, the SDK says so.
        PackageInfo alipay = new PackageInfo();
        // With a package of this name installed in the shadow package manager, the offer button
        // finds Alipay.
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(game.getPackageManager()).installPackage(alipay);
        window.menuView.performClick();
        PayScreens.inDialogs("参加活动").performClick();
        LoginScreens.idle(1000);
        Intent signing = HMPayTest.nextScreen();
        // The signing link uses the alipays scheme and ends with the player's user id, so the
        // signing is tied to this player.
        assertTrue(signing.getDataString(), signing.getDataString().startsWith("alipays://")
                && signing.getDataString().endsWith("uid=" + ZHUserInfo.getInstance().getUserId()));
        server.markAlipaySigned(ZHUserInfo.getInstance().userName);
        // Resuming again is what makes the SDK ask the server, so only now is the signed state
        // reported.
        example.pause().resume();
        LoginScreens.idle(1000);
        assertNotNull(PayScreens.inDialogs("已开通支付宝免密支付"));

        // A signed player's tap opens the account centre.
        window.show();
        Thread.sleep(1000); // the centre ignores a tap within a second of the last
        touch(icon, MotionEvent.ACTION_DOWN, 20, 200);
        touch(icon, MotionEvent.ACTION_UP, 20, 200);
        assertEquals(ZHLoginActivity.class.getName(), HMPayTest.nextScreen().getComponent().getClassName());
        // Hides the shared window at the end of the test.
        window.hide();
    }
}
