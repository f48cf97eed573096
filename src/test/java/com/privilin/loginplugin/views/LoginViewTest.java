package com.privilin.loginplugin.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.activities.ZHLoginActivity;
import com.privilin.plugin.example.HMPayExampleActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginViewTest {

    private static void waitForStatus(int status) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        while (ZHLoginSDK.getInstance().getStatus() != status && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity openLogin() {
        // no saved-token login: each test signs in itself
        RuntimeEnvironment.getApplication().getSharedPreferences("zh_settings", 0).edit()
                .putBoolean("auto_login", false).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZHLoginActivity.class);
        intent.putExtra("event_code", 240);
        return Robolectric.buildActivity(ZHLoginActivity.class, intent).setup().get();
    }

    private static void collectEdits(View view, List<EditText> edits) {
        if (view instanceof EditText) {
            edits.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectEdits(((ViewGroup) view).getChildAt(i), edits);
            }
        }
    }

    @Test
    public void shortPasswordIsRefusedAndTheRightOneLogsIn() throws Exception {
        sdkserver.SdkServer.start();
        Robolectric.buildActivity(HMPayExampleActivity.class).setup();
        ZHLoginSDK.getInstance().logOut(); // a login left by another test in this JVM
        waitForStatus(2);
        Activity register = openLogin();
        register.findViewById(1048579).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) register.findViewById(1048835)).setText("gamer7788");
        ((EditText) register.findViewById(1048836)).setText("secret88");
        register.findViewById(1048841).performClick();
        waitForStatus(5);
        ZHLoginSDK.getInstance().logOut();
        waitForStatus(2);

        Activity login = openLogin();
        List<EditText> edits = new ArrayList<EditText>();
        collectEdits(login.getWindow().getDecorView(), edits);
        edits.get(0).setText("gamer7788");
        edits.get(1).setText("123");
        login.findViewById(1048580).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ZHLoginSDK.getInstance().getStatus());

        edits.get(1).setText("secret88");
        login.findViewById(1048580).performClick();
        waitForStatus(5);
        assertEquals(5, ZHLoginSDK.getInstance().getStatus());
        assertEquals("gamer7788", ZHLoginSDK.getUserInfo().getUserName());
    }

    @Test
    public void touristLoginOpensTheSafetyCentreWhichCloses() throws Exception {
        LoginScreens s = new LoginScreens(false);
        Activity login = s.tap(1);
        int before = s.game.events.size();
        login.findViewById(1048594).performClick();
        s.waitForEvent("onLoginSuccess", before);
        assertTrue(ZHLoginSDK.getUserInfo().getUserName().startsWith("guest"));
        assertEquals(View.VISIBLE, login.findViewById(1050113).getVisibility()); // bind phone

        login.findViewById(1050114).performClick();
        LoginScreens.idle(800);
        assertTrue(login.isFinishing());
        assertEquals(5, ZHLoginSDK.getInstance().getStatus());
    }

    @Test
    public void savedTokenLogsInWithoutAPassword() throws Exception {
        LoginScreens s = new LoginScreens(false);
        String name = "auto" + System.nanoTime() % 1000000;
        s.register(name, "secret88").finish();
        RuntimeEnvironment.getApplication().getSharedPreferences("zh_settings", 0).edit()
                .putBoolean("auto_login", true).commit();
        // the game starts again: the SDK is logged out and the record store keeps the token
        ZHLoginSDK.getInstance().setStatus(2);

        int before = s.game.events.size();
        Activity login = s.tap(1);
        s.waitForEvent("onLoginSuccess", before);
        assertEquals(name, ZHLoginSDK.getUserInfo().getUserName());
        assertEquals(View.VISIBLE, login.findViewById(1050113).getVisibility()); // level 0: safety centre
    }
}
