package com.privilin.loginplugin.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.privilin.loginplugin.ZHLoginSDK;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ZHBindViewTest {

    /**
     * Collects every EditText under the decor view in view order, so index 0 to 3 depend on the
     * field order of whatever page is showing at the time.
     */
    private static List<EditText> fields(Activity activity) {
        List<EditText> fields = new ArrayList<EditText>();
        LoginScreens.edits(activity.getWindow().getDecorView(), fields);
        return fields;
    }

    @Test
    public void forgotPasswordSetsANewOneWithTheSentCode() throws Exception {
        LoginScreens s = new LoginScreens(false);
        String name = s.boundAccount("forgot", "secret88");
        // Logging out brings back the login page, where the forgot-password link is.
        ZHLoginSDK.getInstance().logOut();
        LoginScreens.waitFor(2);

        Activity login = s.tap(1);
        LoginScreens.click(login, 1048581);
        List<EditText> fields = fields(login);
        fields.get(0).setText(s.phone);
        LoginScreens.click(login, 1056770);
        LoginScreens.idle(300);
        Button getCode = (Button) login.findViewById(1056770);
        // After 5.5 s of looper time the countdown must read 20 to 29 seconds (the "2[0-9]秒"
        // pattern) with the button disabled; the toast text is the failure message, so a refused
        // code request shows why.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
        assertFalse(ShadowToast.getTextOfLatestToast(), getCode.isEnabled());
        assertTrue(getCode.getText().toString(), getCode.getText().toString().matches("2[0-9]秒"));
        // Another 30 s (35.5 s in all) runs the countdown out, so the button is enabled again and
        // reads "重新获取".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(getCode.isEnabled());
        assertEquals("重新获取", getCode.getText().toString());

        fields.get(1).setText(s.server.sentCode(s.phone));
        fields.get(2).setText("fresh777");
        fields.get(3).setText("fresh777");
        LoginScreens.click(login, 1056772);
        LoginScreens.idle(500);
        assertEquals("找回密码成功", ShadowToast.getTextOfLatestToast());

        // After a successful reset the login page replaces the reset page, so the old list would
        // point at views no longer shown.
        fields = fields(login); // back on the login page
        fields.get(0).setText(name);
        fields.get(1).setText("fresh777");
        LoginScreens.click(login, 1048580);
        LoginScreens.waitFor(5);
        assertEquals(name, ZHLoginSDK.getUserInfo().getUserName());
    }

    @Test
    public void safetyCentreBindsThePhoneAndRefusesAWrongCode() throws Exception {
        LoginScreens s = new LoginScreens(false);
        // The nanoTime remainder, 0 to 999999, gives a fresh name each run so registering does not
        // clash with an account already on the server.
        Activity login = s.register("bind" + System.nanoTime() % 1000000, "secret88");
        assertEquals(0, ZHLoginSDK.getUserInfo().secureLevel);
        LoginScreens.click(login, 1050113);
        List<EditText> fields = fields(login);
        fields.get(0).setText("13700001111");
        LoginScreens.click(login, 1056770);
        LoginScreens.idle(300);
        fields.get(1).setText("000000"); // the server's codes have six digits from 100000
        fields.get(2).setText("secret88");
        fields.get(3).setText("secret88");
        LoginScreens.click(login, 1056772);
        LoginScreens.idle(500);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A refused code must leave the account unbound.
        assertEquals(0, ZHLoginSDK.getUserInfo().secureLevel);

        // The same page stays up after the error, so the collected fields are reused with only the
        // code changed.
        fields.get(1).setText(s.server.sentCode("13700001111"));
        LoginScreens.click(login, 1056772);
        LoginScreens.idle(500);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ZHLoginSDK.getUserInfo().secureLevel);
    }
}
