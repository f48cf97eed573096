/*
 * Stand-in for the app store's (YYH) SDK entry point; the store's sign-in and billing service is not
 * rebuilt. login shows the project's own YYHLoginFragment over the game and, once it signs in,
 * makes that account the current one and starts YYHMessageService. The other store screens
 * (quick sign-up, register, password retrieval, account centre) are only named in a toast; the
 * tool bar is a flag. startPay takes no money: it answers unpaid (onPayFaild), unless a test has
 * set paid.
 */
package com.yyh.sdk;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import com.selrovan.usersdk.Account;
import com.selrovan.usersdk.AccountManager;
import com.selrovan.usersdk.GlobalUtils;
import com.selrovan.usersdk.LoginFragmentListener;
import com.selrovan.usersdk.ResUtils;
import com.selrovan.usersdk.YYHLoginFragment;
import com.selrovan.usersdk.YYHMessageService;

public class YYHSDKAPI {
	/** The code of onPayFaild for a payment that was not paid. */
	public static final int PAY_UNPAID = 1;
	/** Only tests set this: whether startPay counts a payment as paid. */
	public static boolean paid = false;
	/** Whether the store's tool bar is shown. */
	public static boolean toolbarShown = false;

	private static CPInfo sInfo;
	private static AccountCallback sAccountCallback;

	public static void init(Activity activity, CPInfo info, AccountCallback callback) {
		sInfo = info;
		sAccountCallback = callback;
		ResUtils.init(activity);
	}

	public static void login(final Activity activity, final LoginCallback callback) {
		final YYHLoginFragment fragment = YYHLoginFragment.newInstance(sInfo.orientation);
		fragment.setOnLoginFragmentListener(new LoginFragmentListener() {
			@Override
			public void onLoginSuccess(Account account) {
				close(activity, fragment);
				AccountManager.setCurrentUser(account);
				activity.startService(new Intent(YYHMessageService.ACTION).setPackage(activity.getPackageName()));
				callback.onLoginSuccess(activity, account);
			}

			@Override
			public void onClose() {
				close(activity, fragment);
				callback.onLoginCancel();
			}

			@Override
			public void onQuickLogin() {
				GlobalUtils.showToast(activity, "quick sign-up: not in this build");
			}

			@Override
			public void onRegister() {
				GlobalUtils.showToast(activity, "register: not in this build");
			}

			@Override
			public void onRetrievePassword() {
				GlobalUtils.showToast(activity, "password retrieval: not in this build");
			}
		});
		activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
	}

	private static void close(Activity activity, Fragment fragment) {
		activity.getFragmentManager().beginTransaction().remove(fragment).commit();
	}

	public static void logout() {
		AccountManager.setCurrentUser(null);
		toolbarShown = false;
		sAccountCallback.onLogout();
	}

	public static void openAccountCenter(Activity activity) {
		GlobalUtils.showToast(activity, "account centre: " + AccountManager.getCurrentUser().userName);
	}

	public static void showToolbar(boolean show) {
		toolbarShown = show;
	}

	public static void startPay(Activity activity, PayParams params, PayResultCallback callback) {
		if (paid && AccountManager.getCurrentUser() != null) {
			callback.onPaySuccess(0, params.getPayString(activity));
		} else {
			callback.onPayFaild(PAY_UNPAID, "not paid");
		}
	}
}
