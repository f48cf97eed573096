/*
 * Logs in a bound account through LoginScreens, opens the message centre from it and checks that
 * confirming its single message lowers the user's message count from 1 to 0. The row is clicked
 * through a view built by the adapter, which opens the confirm dialog whose right button confirms.
 */
package com.privilin.loginplugin.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.views.LoginScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ZHMessageCenterActivityTest {

    @Test
    public void confirmingTheWelcomeMessageMarksItRead() throws Exception {
        LoginScreens s = new LoginScreens(false);
        s.boundAccount("msg", "secret88");
        LoginScreens.click(s.tap(4), 1048592);
        ZHMessageCenterActivity messages = (ZHMessageCenterActivity) LoginScreens.open();
        // Gives the list time to load before the user's count and the adapter's row count are
        // read.
        LoginScreens.idle(500);
        assertEquals(1, ZHUserInfo.getInstance().getMessageTotalNum());
        assertEquals(1, messages.messageAdapter.getCount());

        ListView list = messages.messageListView;
        // getView with a null convertView builds a new row that is not attached to the list, and
        // its child is clicked directly.
        View item = messages.messageAdapter.getView(0, null, list);
        item.findViewById(1048578).performClick();
        assertTrue(messages.confirmDialog.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() != null);
        messages.confirmDialog.getRightButton().performClick();
        LoginScreens.idle(800);
        assertEquals(0, ZHUserInfo.getInstance().getMessageTotalNum());
    }
}
