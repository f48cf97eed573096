/*
 * Tests the SDK's login paths through its login screen in the example game: password login with a
 * refused short password, tourist login, WeChat login through an installed assistant app, and
 * auto-login from a saved token. Each test builds a LoginScreens, which first logs out any login
 * left by earlier tests, then waits on the SDK status or on the game's recorded events to know a
 * login finished.
 */
package com.privilin.loginplugin.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.privilin.loginplugin.ZHLoginSDK;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class LoginViewTest {

    @Test
    public void shortPasswordIsRefusedAndTheRightOneLogsIn() throws Exception {
        LoginScreens s = new LoginScreens(false);
        // register leaves the account logged in, so the test logs out and waits for status 2
        // before using the login screen.
        s.register("gamer7788", "secret88");
        ZHLoginSDK.getInstance().logOut();
        LoginScreens.waitFor(2);

        Activity login = s.tap(1);
        List<EditText> edits = new ArrayList<EditText>();
        LoginScreens.edits(login.getWindow().getDecorView(), edits);
        edits.get(0).setText("gamer7788");
        edits.get(1).setText("123");
        // After one pass of the main looper the status is still 2, so the password "123" did not
        // log in.
        login.findViewById(1048580).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ZHLoginSDK.getInstance().getStatus());

        edits.get(1).setText("secret88");
        login.findViewById(1048580).performClick();
        LoginScreens.waitFor(5);
        assertEquals(5, ZHLoginSDK.getInstance().getStatus());
        assertEquals("gamer7788", ZHLoginSDK.getUserInfo().getUserName());
    }

    @Test
    public void touristLoginOpensTheSafetyCentreWhichCloses() throws Exception {
        LoginScreens s = new LoginScreens(false);
        Activity login = s.tap(1);
        // Events before this index belong to earlier steps; waitForEvent only looks from here on.
        int before = s.game.events.size();
        login.findViewById(1048594).performClick();
        s.waitForEvent("onLoginSuccess", before);
        assertTrue(ZHLoginSDK.getUserInfo().getUserName().startsWith("guest"));
        assertEquals(View.VISIBLE, login.findViewById(1050113).getVisibility()); // bind phone

        // The second button closes the safety centre, which finishes the login screen while the
        // SDK stays at status 5.
        login.findViewById(1050114).performClick();
        LoginScreens.idle(800);
        assertTrue(login.isFinishing());
        assertEquals(5, ZHLoginSDK.getInstance().getStatus());
    }

    /** Taps the login screen's WeChat button and answers the maker's app's question with button. */
    private static void weixin(Activity login, int button) throws Exception {
        // The WeChat button is found by its text and open() starts the screen it asks for; the
        // latest dialog is then answered with the given button.
        LoginScreens.withText(login.getWindow().getDecorView(), "微信登录").performClick();
        LoginScreens.open();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        LoginScreens.idle(100);
    }

    @Test
    public void weixinLoginSignsInThroughTheMakersAppAndARefusalFails() throws Exception {
        // weixinLogin is set on the server start() returns and cleared in the finally block, so
        // the setting does not reach later tests.
        SdkServer.start().weixinLogin = true;
        try {
            LoginScreens s = new LoginScreens(false);
            // WeChat and the maker's assistant app are on the device.
            for (String app : new String[] {"com.tencent.mm", ZHLoginSDK.getInstance().assistPackage}) {
                // Only the package name is filled in; installPackage registers the entry with
                // Robolectric's package manager.
                PackageInfo info = new PackageInfo();
                info.packageName = app;
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
            }
            int before = s.game.events.size();
            weixin(s.tap(1), DialogInterface.BUTTON_POSITIVE);
            s.waitForEvent("onLoginSuccess", before);
            assertTrue(ZHLoginSDK.getUserInfo().getUserName().startsWith("wx"));

            ZHLoginSDK.getInstance().logOut();
            LoginScreens.waitFor(2);
            // Declining in the dialog must fail the login and leave the logged-out status in
            // place.
            weixin(s.tap(1), DialogInterface.BUTTON_NEGATIVE);
            assertEquals("微信授权失败！", ShadowToast.getTextOfLatestToast());
            assertEquals(2, ZHLoginSDK.getInstance().getStatus());
        } finally {
            SdkServer.start().weixinLogin = false;
        }
    }

    @Test
    public void savedTokenLogsInWithoutAPassword() throws Exception {
        LoginScreens s = new LoginScreens(false);
        String name = "auto" + System.nanoTime() % 1000000;
        // Finishing the registration screen leaves the new account's token stored for the next
        // login.
        s.register(name, "secret88").finish();
        RuntimeEnvironment.getApplication().getSharedPreferences("zh_settings", 0).edit()
                .putBoolean("auto_login", true).commit();
        // the game starts again: the SDK is logged out and the record store keeps the token
        ZHLoginSDK.getInstance().setStatus(2);

        int before = s.game.events.size();
        // With auto_login on, tapping login must sign in from the saved token with no fields
        // typed, reported by onLoginSuccess.
        Activity login = s.tap(1);
        s.waitForEvent("onLoginSuccess", before);
        assertEquals(name, ZHLoginSDK.getUserInfo().getUserName());
        assertEquals(View.VISIBLE, login.findViewById(1050113).getVisibility()); // level 0: safety centre
    }
}
