/*
 * Loads an ActivityInfo through GetActivityProtocol, sending only the app info, and reports it or
 * an error to OnGetActivityListenerNew callbacks. startGetActivity registers this manager on the
 * protocol and stores the listener. onResult maps the protocol's status to message 104 or 105, and
 * GetActivityHandler runs the callbacks on the main looper, then calls release to clear the
 * listeners and stop the protocol.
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
import com.privilin.payPlugin.callback.OnGetActivityListenerNew;
import com.privilin.payPlugin.protocol.getactivity.ActivityInfo;
import com.privilin.payPlugin.protocol.getactivity.GetActivityProtocol;

import java.util.HashMap;
import java.util.Vector;

/**
 * 获取充返活动管理
 */
public final class GetActivityManager implements TaskListener {
	private GetActivityProtocol protocol;
	private Handler handler;

	/**
	 * Filled by startGetActivity and emptied by release after each delivered result;
	 * package-private so GetActivityHandler can read it.
	 */
	Vector listeners;

	public GetActivityManager(Context context) {
		this.listeners = new Vector();

		this.protocol = new GetActivityProtocol(context);
		this.handler = new GetActivityHandler(this, context.getMainLooper());
	}

	final void release() {
		Logger2.debug("获取充返活动管理:释放资源");
		if (this.listeners != null)
			this.listeners.removeAllElements();
		if (this.protocol != null)
			this.protocol.stop();
	}

	public final void startGetActivity(OnGetActivityListenerNew listener) {
		Logger2.debug("获取充返活动管理:开始获取");
		if (this.protocol != null) {
			Logger2.debug("获取充返活动管理:添加网络操作事件监听");
			this.protocol.addListener(this);
		}
		// Null listeners are not stored here, and a listener already present is not added twice.
		if ((listener != null) && (!this.listeners.contains(listener))) {
			Logger2.debug("获取充返活动管理:添加监听");
			this.listeners.add(listener);
		}

        // Status -2 skips the network call and posts a session-expired error, which still reaches
        // listeners asynchronously and triggers release.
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
		if (this.protocol != null) {
			// Only the app info is sent; unlike the two amount managers, this request takes no
			// ActivityInfo input.
			HashMap params = new HashMap();
			params.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
			this.protocol.execute(params);
		}
	}

	@Override
	public final void onStart() {
	}

	@Override
	public final void onStop() {
		Logger2.debug("获取充返活动管理:onStop");
		if (this.protocol != null) {
			Logger2.debug("获取充返活动管理:移除网络操作事件监听");
			this.protocol.removeListener(this);
		}
	}

	@Override
	public final void onResult(AsyncTask task, TaskResult result) {
		// Other tasks reporting to this listener are ignored; only OptSuccess yields 104, with
		// result.data cast to ActivityInfo.
		if (task == this.protocol)
			if (this.protocol.getStatus() == AsyncTask.EStatus.OptSuccess) {
				Message msg = new Message();
				msg.obj = (ActivityInfo) result.data;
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

	/**
	 * Lets a caller stop receiving the pending result; null is ignored.
	 */
	public final void removeListener(OnGetActivityListenerNew listener) {
		Logger2.debug("获取充返活动管理:移除监听");
		if (listener != null)
			this.listeners.remove(listener);
	}
}
