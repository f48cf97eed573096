/*
 * Registers a new account through the login screens and checks that the SDK ends logged in as that
 * account, with status 5 and the registered user name.
 */
package com.privilin.loginplugin.activities;

import static org.junit.Assert.assertEquals;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.views.LoginScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZHLoginActivityTest {

    @Test
    public void registerLogsTheNewAccountIn() throws Exception {
        // the example's login button opens ZHLoginActivity (event_code 240); LoginView's "register" fills and submits it
        new LoginScreens(false).register("player2024", "secret88");

        assertEquals(5, ZHLoginSDK.getInstance().getStatus());
        assertEquals("player2024", ZHLoginSDK.getUserInfo().getUserName());
    }
}
