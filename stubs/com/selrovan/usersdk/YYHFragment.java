/* Stand-in for the app store's (YYH) user SDK: the base of its screens. mHttpHandler gets the answers of
 * mHttpService (what 1 = answered, else a network error), closes the progress dialog and hands
 * them to the screen; it is public so that YYHSDKAPI can answer the login form's quick sign-up.
 */
package com.selrovan.usersdk;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class YYHFragment extends Fragment {
	protected Activity mActivity;
	protected HttpService mHttpService;
	private ProgressDialog mDialog;
	public final Handler mHttpHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message message) {
			if (mDialog != null) {
				mDialog.dismiss();
				mDialog = null;
			}
			if (message.what == 1) {
				handleSuccessMessage(message);
			} else {
				handleErrorMessage(message);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		mHttpService = HttpService.getInstance(mActivity);
	}

	protected void showLoginDialog(String msg) {
		mDialog = ProgressDialog.show(mActivity, null, msg);
	}

	protected abstract void handleErrorMessage(Message message);

	protected abstract void handleSuccessMessage(Message message);
}
