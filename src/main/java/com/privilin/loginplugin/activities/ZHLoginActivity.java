/*
 * Hosts the SDK's login-related pages inside one activity, choosing the first page from the
 * "event_code" extra and the login status, and passing back presses, resume and destroy on to the
 * page navigator. Every finish, including one triggered by the logout receiver, broadcasts a
 * closed event carrying the view type.
 */
package com.privilin.loginplugin.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.bean.ZHNoticeBean;
import com.privilin.loginplugin.constants.ErrorCodes;
import com.privilin.loginplugin.views.AccountInfoView;
import com.privilin.loginplugin.views.LoginView;
import com.privilin.loginplugin.views.NoticePage;
import com.privilin.loginplugin.views.SafetyCenterView;
import com.privilin.loginplugin.views.page.Page;
import com.privilin.loginplugin.views.page.PageNavigator;
import com.privilin.payPlugin.PayUtils;

public class ZHLoginActivity extends BaseActivity {

    private PageNavigator viewHost;
    private AccountInfoView securityView;
    private int viewType;

    @Override
    public void finish() {
        Intent it = new Intent();
        it.setAction("ZH_LOGINVIEW_CLOSED");
        it.putExtra("loginSDK", ZHLoginSDK.getInstance().toString());
        it.putExtra("viewType", viewType);
        sendBroadcast(it);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to request 1001 returning errorCode equal to switchAccountCode (1003); a
        // missing extra reads as 0 and is ignored.
        if (data != null && requestCode == 1001 && data.getIntExtra("errorCode", 0) == ErrorCodes.switchAccountCode) {
            ZHLoginSDK.getInstance().switchAccount(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle data = getIntent().getExtras();
        ZHNoticeBean noticeBean;
        // Created before the extras check so onResume, onDestroy and onKeyDown can use it even
        // when no page is added.
        viewHost = new LoginFinishingPresenter(this, this);

        if (data != null) {
            setRequestedOrientation(ZHLoginSDK.screenOrientation);

            // A code other than 240, 245 or 246 adds no page and sets no content view.
            viewType = data.getInt("event_code");
            // 240: login / account view, 245: safety center, 246: notice
            if (viewType == 240) {
                // Any status other than 5 shows the login view, except in the SDK package, where
                // the activity closes at once.
                if (ZHLoginSDK.getInstance().getStatus() != 5) {
                    if (PayUtils.isSdkPackage(this)) {
                        finish();
                    } else {
                        LoginView loginView=new LoginView(viewHost, this);
                        viewHost.addPage(loginView, true);
                        setContentView(viewHost.container);
                    }
                } else {
                    // secureLevel 0 opens the safety center; any other level opens the account
                    // view, kept in securityView so onResume can refresh it.
                    if (ZHLoginSDK.getInstance().getUserInfo().secureLevel == 0) {
                        SafetyCenterView indexView = new SafetyCenterView(viewHost, this);
                        viewHost.addPage(indexView, true);
                    } else {
                        securityView = new AccountInfoView(viewHost, this);
                        viewHost.addPage(securityView, true);
                    }
                    setContentView(viewHost.container);
                }
            } else if (viewType == 245) {
                SafetyCenterView indexView = new SafetyCenterView(viewHost, this);
                viewHost.addPage(indexView, true);
                setContentView(viewHost.container);
            } else if (viewType == 246) {
                noticeBean = (ZHNoticeBean) data.getSerializable("ZHNoticeBean");
                NoticePage noticePage = new NoticePage(viewHost, this, noticeBean);
                viewHost.pushPage(noticePage);
                setContentView(viewHost.container);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewHost.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: the top page handles it, and with no page on the stack the key
        // does nothing.
        if (keyCode == event.KEYCODE_BACK) {
            Page view = viewHost.getTopPage();
            if (view != null) {
                view.onBackPressed();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewHost.onResume();
        // securityView is set only on the account-view path, so the refresh runs only there, each
        // time the activity returns to the foreground.
        if (securityView != null)
            securityView.refreshUserInfo();
    }

}
