/*
 * Delivers props-list results on the looper it is given, which PropsListManager sets to the main
 * looper. Message what 104 carries a List for each registered listener's success callback, and 105
 * carries a ZHErrorInfo for the failure callback. Both branches then release the manager, which
 * empties its listener set, so every registered listener hears exactly one result.
 */
package com.privilin.loginplugin.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privilin.lib.Utils.Logger2;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.callback.OnGetPropsListener;

import java.util.Iterator;
import java.util.List;

final class PropsHandler extends Handler {
	private PropsListManager propsManager;

	PropsHandler(PropsListManager propsListManager, Looper mainLooper) {
		super(mainLooper);
		propsManager = propsListManager;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// 获取道具列表成功
			case 104:
				// The cast matches what PropsListManager.onResult placed in obj for this code.
				List list = (List) msg.obj;
				// 如果自己的监听还在
				if (null != propsManager.listeners) {
					Logger2.debug("获取道具列表管理:成功后监听事件执行");

					for (Iterator it = propsManager.listeners.iterator(); it.hasNext();) {
						OnGetPropsListener listener = (OnGetPropsListener) it.next();
						// 广播之
						if (propsManager.listeners != null) {
							listener.onGetPropsSuccess(list);
						}
					}
				}
				// 释放自己
				propsManager.release();
				break;
			// 获取道具列表失败
			case 105:
				ZHErrorInfo errorInfo = (ZHErrorInfo) msg.obj;
				// 如果自己的监听还在
				if (null != propsManager.listeners) {
					Logger2.debug("获取道具列表管理:失败后监听事件执行");
					for (Iterator it = propsManager.listeners.iterator(); it.hasNext();) {
						OnGetPropsListener listener = (OnGetPropsListener) it.next();
						// 广播之
						if (propsManager.listeners != null) {
							listener.onGetPropsFailed(errorInfo);
						}
					}
				}
				propsManager.release();
				break;
			default:
				break;
		}
	}
}
