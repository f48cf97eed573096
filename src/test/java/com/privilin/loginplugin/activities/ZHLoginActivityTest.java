package com.privilin.loginplugin.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.plugin.example.HMPayExampleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZHLoginActivityTest {

    /** Runs the main thread until the SDK reaches the status, or 8 s pass. */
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

    @Test
    public void registerLogsTheNewAccountIn() throws Exception {
        sdkserver.SdkServer.start();
        Robolectric.buildActivity(HMPayExampleActivity.class).setup();
        ZHLoginSDK.getInstance().logOut(); // a login left by another test in this JVM
        waitForStatus(2);

        Activity login = openLogin();
        login.findViewById(1048579).performClick(); // LoginView's "register"
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) login.findViewById(1048835)).setText("player2024");
        ((EditText) login.findViewById(1048836)).setText("secret88");
        login.findViewById(1048841).performClick();
        waitForStatus(5);

        assertEquals(5, ZHLoginSDK.getInstance().getStatus());
        assertEquals("player2024", ZHLoginSDK.getUserInfo().getUserName());
    }
}
