/*
 * Drives the login activity with a notice passed as an intent extra, and checks what the notice's
 * buttons do. The helper fills a notice bean by reflection, starts the activity through
 * Robolectric with the bean and an event code, and returns the running activity. Each test then
 * clicks views by id through LoginScreens and reads either the intents the application started or
 * the activity's own state. A type "2" notice opens its URL and stays open until its close button;
 * a type "1" notice, after a login, stays open and shows the phone-binding view.
 */
package com.privilin.loginplugin.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.activities.ZHLoginActivity;
import com.privilin.loginplugin.bean.ZHNoticeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoticePageTest {

    /** A notice as the server's would arrive (the bean has no setters: its fields are filled as deserialising does). */
    private static Activity notice(String type) throws Exception {
        ZHNoticeBean bean = new ZHNoticeBean();
        // Each pair is a declared field name and its value; getDeclaredField throws
        // NoSuchFieldException for a name the bean lacks, so a renamed field fails the test here
        // rather than leaving a blank notice.
        String[][] fields = {{"title", "公告"}, {"content", "周末充值双倍"}, {"button", "去看看"}, {"type", type},
                {"url", "http://127.0.0.1/notice.html"}};
        for (String[] f : fields) {
            java.lang.reflect.Field field = ZHNoticeBean.class.getDeclaredField(f[0]);
            field.setAccessible(true);
            field.set(bean, f[1]);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZHLoginActivity.class);
        intent.putExtra("event_code", 246);
        // putExtra accepts the bean only through its Serializable or Parcelable overload, so the
        // bean travels as one of those.
        intent.putExtra("ZHNoticeBean", bean);
        // setup() takes the activity through create, start and resume, so its views exist when the
        // test looks for the notice text.
        return Robolectric.buildActivity(ZHLoginActivity.class, intent).setup().get();
    }

    @Test
    public void linkNoticeOpensItsPageAndCloses() throws Exception {
        // Built only for what its constructor sets up; the instance itself is not kept.
        new LoginScreens(false);
        Activity page = notice("2");
        assertNotNull(LoginScreens.withText(page.getWindow().getDecorView(), "周末充值双倍"));
        LoginScreens.click(page, 0x00100502);
        // The link button starts a view intent on the application rather than finishing the page,
        // so the next started activity carries the notice URL.
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/notice.html", view.getDataString());
        assertFalse(page.isFinishing());
        LoginScreens.click(page, 0x00100505);
        assertTrue(page.isFinishing());
    }

    @Test
    public void rechargeNoticeSendsAnUnboundGuestToTheSafetyCentre() throws Exception {
        LoginScreens s = new LoginScreens(false);
        // Logs a player in before the notice opens; waitFor(5) gives the login time to complete.
        ZHLoginSDK.getInstance().login(null, "", null, s.game, true);
        LoginScreens.waitFor(5);
        Activity page = notice("1");
        LoginScreens.click(page, 0x00100502);
        // Lets the click's work settle before the page's views are checked.
        LoginScreens.idle(500);
        assertNotNull(page.findViewById(1050113)); // bind phone
        assertFalse(page.isFinishing());
    }
}
