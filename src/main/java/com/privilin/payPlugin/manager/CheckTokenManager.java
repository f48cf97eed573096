/*
 * Checks the signed-in user's token with the server and reports the outcome on the main thread.
 * checkToken sends the current user and app info through one reused protocol instance. onResult
 * posts either the returned string or an error to the listener that was stored last.
 */
package com.privilin.payPlugin.manager;

import android.content.Context;
import android.os.Handler;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.TaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.callback.OnCheckTokenListener;
import com.privilin.loginplugin.protocols.CheckTokenProtocol;

import java.util.HashMap;

/**
 * 检查当前登录用户的 token 是否合法(check_token),结果在主线程交给监听。
 */
public final class CheckTokenManager implements TaskListener {

	private final CheckTokenProtocol protocol;
	private final Handler handler;
	private OnCheckTokenListener listener;

	public CheckTokenManager(Context context) {
		protocol = new CheckTokenProtocol(context);
		protocol.addListener(this);
		handler = new Handler(context.getMainLooper());
	}

	public final void checkToken(OnCheckTokenListener listener) {
		this.listener = listener;
		HashMap<String, Object> input = new HashMap<String, Object>();
		input.put("user", ZHLoginSDK.getInstance().getUserInfo());
		input.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
		// The shared protocol is stopped before each execute, because one instance serves every
		// check.
		protocol.stop();
		protocol.execute(input);
	}

	@Override
	public final void onResult(AsyncTask task, final TaskResult result) {
		// The listener is captured when the result arrives, so a checkToken call made before the
		// post runs does not change who receives this result.
		final OnCheckTokenListener l = listener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (l == null) {
					return;
				}
				// Success casts the data to String without a null check, so a successful reply
				// with no data is delivered as null. On failure, the code and message are copied
				// into ZHErrorInfo.
				if (result.success) {
					l.onCheckTokenSuccess((String) result.data);
				} else {
					ZHErrorInfo info = new ZHErrorInfo();
					info.code = result.code;
					info.desc = result.message;
					l.onCheckTokenFailed(info);
				}
			}
		});
	}

	@Override
	public final void onStart() {
	}

	@Override
	public final void onStop() {
	}
}
