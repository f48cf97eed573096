/*
 * Delivers the outcome of a GetActivityManager request on the manager's looper. Message 104 hands
 * the ActivityInfo to each registered OnGetActivityListenerNew and 105 hands over a ZHErrorInfo,
 * and then the manager is released.
 */
package com.privilin.payPlugin.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privilin.lib.Utils.Logger2;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.payPlugin.callback.OnGetActivityListenerNew;
import com.privilin.payPlugin.protocol.getactivity.ActivityInfo;

final class GetActivityHandler extends Handler {
	private GetActivityManager manager;

	GetActivityHandler(GetActivityManager manager, Looper looper) {
		super(looper);
		this.manager = manager;
	}

	@Override
	public final void handleMessage(Message msg) {
		ActivityInfo actInfo;
		switch (msg.what) {
		case 104:
			actInfo = (ActivityInfo) msg.obj;
			if (this.manager.listeners != null) {
				Logger2.debug("获取充返活动管理:成功后监听事件执行");
				// Iterating a toArray() snapshot means a listener that adds or removes listeners
				// inside its callback does not alter this loop; null entries are skipped.
				for (Object o : this.manager.listeners.toArray())
					if (o != null)
						((OnGetActivityListenerNew) o).onGetSuccess(actInfo);
			}
			this.manager.release();
			break;
		case 105:
			ZHErrorInfo error = (ZHErrorInfo) msg.obj;
			if (this.manager.listeners != null) {
				Logger2.debug("获取充返活动管理:失败后监听事件执行");
				for (Object o : this.manager.listeners.toArray())
					if (o != null)
						((OnGetActivityListenerNew) o).onGetFailed(error);
			}
			this.manager.release();
			break;
		}
	}
}
