/*
 * Hosts one of two voucher fragments under a title bar with a help button. The fragment depends on
 * whether the "from" extra is "ZHPayActivity". onCreate registers a VoucherLogoutBroadcastReceiver
 * for the action formed from the package name plus ".logout", and onDestroy unregisters it, so the
 * page closes and login state resets when that broadcast arrives. Activity result, back, resume
 * and destroy events go to a VoucherCloseDialog presenter. Clicks on id 1048577 finish the page
 * and clicks on id 1048624 show the help dialog.
 */
package com.privilin.loginplugin.activities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.privilin.loginplugin.views.MessageDialog;
import com.privilin.loginplugin.views.page.PageNavigator;
import com.privilin.loginplugin.views.voucher.GameVoucherFragment;
import com.privilin.loginplugin.views.voucher.VoucherFragment;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.view.PayAndRechargeViewComponent;

public class ZHVoucherActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Set to this activity in onCreate; the logout receiver reads it to get the application
     * context for its dialog.
     */
    Context context;
    private int titleBarHeight = 50;
    private PayAndRechargeViewComponent viewComponent;
    private PageNavigator presenter;
    private MessageDialog helpDialog;
    private GameVoucherFragment voucherPayFragment;
    private VoucherFragment voucherListFragment;

    private String sourceTag;
    private FrameLayout fragmentContainer;
    private IntentFilter logoutFilter;
    private VoucherLogoutBroadcastReceiver logoutReceiver;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        presenter.handleBack();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case 1048577:
                finish();
                break;
            case 1048624:
                helpDialog.show();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            sourceTag = bundle.getString("from");
        }
        context = this;
        viewComponent = new PayAndRechargeViewComponent(this);
        presenter = new VoucherCloseDialog(this, this);

        // The filter is null on the first onCreate of each instance, so the receiver is registered
        // once here and unregistered once in onDestroy.
        if (this.logoutFilter == null) {
            this.logoutFilter = new IntentFilter();
            // The action is the package name followed by ".logout", so only broadcasts for this
            // app's package reach the receiver.
            this.logoutFilter.addAction(this.context.getPackageName() + ".logout");
            this.logoutReceiver = new VoucherLogoutBroadcastReceiver(this);
            registerReceiver(this.logoutReceiver, this.logoutFilter);
        }
        helpDialog = new MessageDialog(this, PayUtils.getLoginString(this, "voucher_help"));
        helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout contentView = new LinearLayout(this);
        LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(-1, -1);
        contentView.setBackgroundColor(0xffefefef);
        contentView.setLayoutParams(params6);
        contentView.setOrientation(LinearLayout.VERTICAL);
        this.fragmentContainer = new FrameLayout(this);
        // The fragment transactions below replace the contents of the view with this id, so the
        // two values must stay equal.
        this.fragmentContainer.setId(1048592);
        LinearLayout.LayoutParams contentContainerParams = new LinearLayout.LayoutParams(-1, -1);
        this.fragmentContainer.setLayoutParams(contentContainerParams);

        contentView.addView(viewComponent.createTitleBarWithHelp("zh_my_voucher_layout", titleBarHeight, this));
        contentView.addView(fragmentContainer);
        setContentView(contentView);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A page opened from "ZHPayActivity" gets GameVoucherFragment; any other source, including
        // a missing extra, gets VoucherFragment. Each one comes from its class's getInstance.
        if ("ZHPayActivity".equals(sourceTag)) {
            voucherPayFragment = GameVoucherFragment.getInstance();
            transaction.replace(1048592, voucherPayFragment);
        } else {
            voucherListFragment = VoucherFragment.getInstance();
            transaction.replace(1048592, voucherListFragment);
        }
        transaction.commit();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
        // Paired with the registerReceiver call in onCreate; the presenter is destroyed first.
        unregisterReceiver(this.logoutReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key finishes the activity directly before super handles the event.
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

}
