/*
 * Stand-in for the app store's (YYH) SDK entry point; the store's sign-in and billing service is not
 * rebuilt. login shows the project's own YYHLoginFragment over the game and, once it signs in,
 * makes that account the current one and starts YYHMessageService. The form's quick sign-up has the
 * store create a quick account (the form's request 260), or, for the quick account the form holds,
 * reset its password to the one typed (request 261). The account centre asks whether to switch:
 * another account signed in through the form is reported to onSwitchAccount. Register and password
 * retrieval are only named in a toast; the tool bar is a flag. startPay takes no money: it answers
 * unpaid (onPayFaild), unless a test has set paid.
 */
package com.yyh.sdk;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.selrovan.usersdk.Account;
import com.selrovan.usersdk.AccountManager;
import com.selrovan.usersdk.ErrorMsg;
import com.selrovan.usersdk.GlobalUtils;
import com.selrovan.usersdk.HttpService;
import com.selrovan.usersdk.LoginFragmentListener;
import com.selrovan.usersdk.PrefUtil;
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
				String username = PrefUtil.getString("yyh_quick_login_username", null);
				if (username == null) {
					HttpService.getInstance(activity).createQuickAccount(fragment.mHttpHandler, 260);
				} else {
					String password = ((TextView) fragment.getView().findViewById(ResUtils.getId("password"))).getText().toString();
					PrefUtil.putString("yyh_quick_login_password", password);
					HttpService.getInstance(activity).resetPassword(username, PrefUtil.encode(password), fragment.mHttpHandler, 261);
				}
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

	public static void openAccountCenter(final Activity activity) {
		final Account current = AccountManager.getCurrentUser();
		GlobalUtils.ask(activity, "account centre: " + current.userName, "switch account", "close", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					login(activity, new LoginCallback() {
						@Override
						public void onLoginCancel() {
						}

						@Override
						public void onLoginError(Activity activity, ErrorMsg error) {
						}

						@Override
						public void onLoginSuccess(Activity activity, Account account) {
							sAccountCallback.onSwitchAccount(current, account);
						}
					});
				}
			}
		});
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
