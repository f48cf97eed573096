/*
 * Does the same job as the amount handler, for BackMoneyManager. On the manager's looper, message
 * 104 passes the returned amount string to each registered OnGetBackMoneyListener and 105 passes a
 * ZHErrorInfo. After that the manager is released, so its listeners are cleared and its protocol
 * stopped.
 */
package com.privilin.payPlugin.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privilin.lib.Utils.Logger2;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.payPlugin.callback.OnGetBackMoneyListener;

import java.util.Vector;

final class BackMoneyHandler extends Handler {
	private BackMoneyManager manager;

	BackMoneyHandler(BackMoneyManager manager, Looper looper) {
		super(looper);
		this.manager = manager;
	}

	@Override
	public final void handleMessage(Message msg) {
		String money;
		switch (msg.what) {
		case 104:
			money = (String) msg.obj;
			if ((this.manager.listeners != null)) {
				Logger2.debug("送返金额计算管理:成功后监听事件执行");
				for (OnGetBackMoneyListener l : (Vector<OnGetBackMoneyListener>) this.manager.listeners)
					if ((this.manager.listeners != null))
						l.onGetBackMoneySuccess(money);
			}
			// Runs after the loop, so every listener present when the message arrived is called
			// before the list is emptied.
			this.manager.release();
			break;
		case 105:
			ZHErrorInfo errorInfo = (ZHErrorInfo) msg.obj;
			if ((this.manager.listeners != null)) {
				Logger2.debug("送返金额计算管理:失败后监听事件执行");
				for (OnGetBackMoneyListener l : (Vector<OnGetBackMoneyListener>) this.manager.listeners)
					if ((this.manager.listeners != null))
						l.onGetBackMoneyFailed(errorInfo);
			}
			this.manager.release();
			break;
		}
	}
}
