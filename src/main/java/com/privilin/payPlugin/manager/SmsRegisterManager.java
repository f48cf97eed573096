/*
 * Runs a two-step phone registration. startRegister runs keyProtocol with the caller's params. On
 * a successful, non-null answer, onResult passes that answer as a String to
 * phoneRegisterProtocol.requestPhoneRegister. The registering flag blocks a second start while a
 * run is out. The flag is cleared when the key request fails to start or returns a failed result.
 * Any result from phoneRegisterProtocol also reaches onResult, which clears the flag too.
 */
package com.privilin.payPlugin.manager;

import android.content.Context;
import android.os.Handler;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.TaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.protocols.GetOneKeyRegisterIdProtocol;
import com.privilin.loginplugin.protocols.PhoneRegisterProtocol;

/**
 * 手机号一键注册:先取注册码(phone_reg_new),再以它发起注册;注册结果由 ZHLoginSDK 监听
 * getPhoneRegisterProtocol() 取得。
 */
public final class SmsRegisterManager implements TaskListener {

	private final GetOneKeyRegisterIdProtocol keyProtocol;
	private final PhoneRegisterProtocol phoneRegisterProtocol;
	private boolean registering;
	Handler handler;

	public SmsRegisterManager(Context context) {
		keyProtocol = new GetOneKeyRegisterIdProtocol(context);
		keyProtocol.addListener(this);
		phoneRegisterProtocol = new PhoneRegisterProtocol(context);
		phoneRegisterProtocol.addListener(this);
	}

	public final PhoneRegisterProtocol getPhoneRegisterProtocol() {
		return phoneRegisterProtocol;
	}

	public final boolean isRegistering() {
		return registering;
	}

	public final void startRegister(Handler handler, Object params) {
		if (registering) {
			return;
		}
		this.handler = handler;
		registering = true;
		// Stops any earlier key request before executing again.
		keyProtocol.stop();
		if (!keyProtocol.execute(params)) {
			registering = false;
		}
	}

	@Override
	public final void onResult(AsyncTask task, TaskResult result) {
		if (task == keyProtocol && result.success && result.data != null) {
			phoneRegisterProtocol.stop();
			phoneRegisterProtocol.requestPhoneRegister((String) result.data);
		} else {
			registering = false;
		}
	}

	@Override
	public final void onStart() {
	}

	@Override
	public final void onStop() {
	}
}
