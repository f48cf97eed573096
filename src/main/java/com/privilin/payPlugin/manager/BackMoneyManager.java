/*
 * Fetches a back-money amount for an ActivityInfo through GetBackMoneyProtocol and reports it to
 * OnGetBackMoneyListener callbacks via BackMoneyHandler on the main looper. startGetBackMoney
 * registers this manager with the protocol and stores the caller's listener. onResult converts the
 * protocol outcome into message 104 or 105, and the handler calls release once the listeners have
 * been told.
 */
package com.privilin.payPlugin.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.Logger2;
import com.privilin.lib.Utils.TaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.constants.ErrorCodes;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.payPlugin.callback.OnGetBackMoneyListener;
import com.privilin.payPlugin.infos.ActivityInfo;
import com.privilin.payPlugin.protocol.GetBackMoneyProtocol;

import java.util.HashMap;
import java.util.Vector;

public final class BackMoneyManager implements TaskListener {
	private GetBackMoneyProtocol protocol;
	private Handler handler;

	/**
	 * Package-private so BackMoneyHandler can iterate it; holds each distinct listener until the
	 * next release.
	 */
	Vector listeners = new Vector();

	public BackMoneyManager(Context context) {
		this.protocol = new GetBackMoneyProtocol(context);
		this.handler = new BackMoneyHandler(this, context.getMainLooper());
	}

	final void release() {
		Logger2.debug("送返金额计算管理:释放资源");
		if (this.listeners != null)
			this.listeners.removeAllElements();
		if (this.protocol != null)
			this.protocol.stop();
	}

	public final void removeListener(OnGetBackMoneyListener listener) {
		Logger2.debug("送返金额计算管理:移除监听");
		if (listener != null)
			this.listeners.remove(listener);
	}

	public final void startGetBackMoney(OnGetBackMoneyListener listener,
			ActivityInfo info) {
		Logger2.debug("送返金额计算管理:开始获取");
		if (this.protocol != null) {
			Logger2.debug("送返金额计算管理:添加网络操作事件监听");
			this.protocol.addListener(this);
		}
		if ((this.listeners != null) && (!this.listeners.contains(listener))) {
			Logger2.debug("送返金额计算管理:添加监听");
			this.listeners.add(listener);
		}

		// Status -2 short-circuits: a session-expired error is posted as message 105 instead of
		// starting the protocol.
		if (ZHLoginSDK.getInstance().getStatus() == -2) {
			ZHErrorInfo errorInfo = new ZHErrorInfo();
			errorInfo.code = ErrorCodes.codeSessionExpired;
			errorInfo.desc = Messages.msgSessionExpired;

			Message msg = new Message();
			msg.obj = errorInfo;
			msg.what = 105;
			this.handler.sendMessage(msg);
			return;
		}
		// Unlike the other managers here, the protocol runs only when a listener was passed. With
		// a null listener and a session not at -2, nothing is sent and no message is posted.
		if (listener != null) {
			HashMap params = new HashMap();
			params.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
			params.put("info", info);
			this.protocol.execute(params);
		}
	}

	@Override
	public final void onStart() {

	}

	@Override
	public final void onStop() {
		Logger2.debug("送返金额计算管理:onStop");
		if (this.protocol != null) {
			Logger2.debug("送返金额计算管理:移除网络操作事件监听");
			this.protocol.removeListener(this);
		}
	}

	@Override
	public final void onResult(AsyncTask task, TaskResult result) {
		// Only an OptSuccess status yields 104, with result.data cast to String. Every other
		// status reports result.code and result.message as an error.
		if (task == this.protocol)
			if (this.protocol.getStatus() == AsyncTask.EStatus.OptSuccess) {
				Message msg = new Message();
				msg.obj = (String) result.data;
				msg.what = 104;
				this.handler.sendMessage(msg);
			} else {
				ZHErrorInfo errorInfo = new ZHErrorInfo();
				errorInfo.code = result.code;
				errorInfo.desc = result.message;

				Message msg = new Message();
				msg.obj = errorInfo;
				msg.what = 105;
				this.handler.sendMessage(msg);
			}
	}
}
