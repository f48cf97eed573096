package com.privilin.loginplugin.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.privilin.loginplugin.ZHUserInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
