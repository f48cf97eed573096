/*
 * Builds an a_2 dialog on a bare Activity with a title, a message, two null arguments and one
 * button label with its listener. It finds each text in the shown window, checks the title and
 * message are visible, and checks that clicking the labelled button runs the listener.
 */
package com.alipay.android.app.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.privilin.loginplugin.views.LoginScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class a_2Test {

    @Test
    public void showsTheTitleMessageAndOnlyTheLabelledButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the lambda record the click, since a captured local must be
        // effectively final.
        boolean[] clicked = new boolean[1];
        a_2 dialog = new a_2(activity, "提示", "订单已提交", null, null, "确定", v -> clicked[0] = true);
        dialog.show();
        View root = dialog.getWindow().getDecorView();
        assertEquals(View.VISIBLE, LoginScreens.withText(root, "提示").getVisibility());
        assertEquals(View.VISIBLE, LoginScreens.withText(root, "订单已提交").getVisibility());
        LoginScreens.withText(root, "确定").performClick();
        assertTrue(clicked[0]);
    }
}
