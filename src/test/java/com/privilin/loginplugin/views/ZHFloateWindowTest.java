package com.privilin.loginplugin.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.payPlugin.PayUtils;
import com.privilin.plugin.HMPayTest;
import com.privilin.plugin.example.HMPayExampleActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ZHFloateWindowTest {

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void tapOpensAccountCentreAndDragDocksToTheNearerEdge() throws Exception {
        sdkserver.SdkServer.start();
        ZHUserInfo.clearInstance(); // no password-free Alipay: a tap opens the account centre
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> actions = new ArrayList<String>();
        ZHFloateWindow window = ZHFloateWindow.getInstance();
        window.setContext(activity);
        window.init();
        window.setActionCallback(new StringCallback() {
            public void onResult(String res) {
                actions.add(res);
            }
        });
        window.show();
        View icon = window.floatView.getChildAt(0);

        touch(icon, MotionEvent.ACTION_DOWN, 20, 200);
        touch(icon, MotionEvent.ACTION_UP, 20, 200);
        assertEquals("[101]", actions.toString());

        int width = activity.getResources().getDisplayMetrics().widthPixels;
        touch(icon, MotionEvent.ACTION_DOWN, 20, 200);
        touch(icon, MotionEvent.ACTION_MOVE, 20 + width * 3 / 4, 260);
        touch(icon, MotionEvent.ACTION_UP, 20 + width * 3 / 4, 260);
        assertEquals(ZHFloateWindow.FloateState.shrinkToRight, window.floateState);
        assertEquals(width - window.iconParams.width, ZHFloateWindow.windowParams.x);
        assertTrue(activity.getSharedPreferences("zh_float", 0).getInt("y", -1) > 0);
        assertEquals(1, actions.size());
    }

    @Test
    public void tapAfterTheSdkStartedOpensTheMenuWithItsText() throws Exception {
        sdkserver.SdkServer.start();
        HMPayTest.newProcess();
        ActivityController<HMPayExampleActivity> example = Robolectric.buildActivity(HMPayExampleActivity.class).setup();
        HMPayExampleActivity game = example.get();
        HMPayTest.await(game, "onCheckUpdate");
        HMPayTest.guestLogin(game); // a new player has no password-free Alipay: a tap opens the menu
        example.pause().resume(); // the game's onResume shows the float
        ZHFloateWindow window = ZHFloateWindow.getInstance();
        View icon = window.floatView.getChildAt(0);
        touch(icon, MotionEvent.ACTION_DOWN, 20, 200);
        touch(icon, MotionEvent.ACTION_UP, 20, 200);

        assertEquals(View.VISIBLE, window.menuView.getVisibility());
        assertEquals(PayUtils.getLoginString(game, "zh_float_menu"),
                ((TextView) ((ViewGroup) window.menuView).getChildAt(0)).getText().toString());
        window.hide();
    }
}
