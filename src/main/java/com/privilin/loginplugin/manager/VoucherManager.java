/*
 * Requests the total voucher count for a VoucherBean through GetVoucherTotalNumProtocol. The
 * outcome reaches OnGetVoucherTotalNumListener callbacks on the main thread via VoucherHandler,
 * using what 104 for success and 105 for failure. After one result is delivered, release clears
 * the listeners and stops the protocol, so each fetch must register its listener again.
 */
package com.privilin.loginplugin.manager;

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
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.callback.OnGetVoucherTotalNumListener;
import com.privilin.loginplugin.protocols.GetVoucherTotalNumProtocol;

import java.util.Vector;

/**
 * 代金券管理类
 * <p>
 * 此类时序:<br>
 * (1)创建类<br>
 * (2)将自己作为异步事件的监听传给执行者<br>
 * (3)将调用者传进来的事件监听集合在本地创建新的<br>
 * (4)收到一条异步执行完成消息后,将其转发给绑定的监听集合<br>
 * (5)释放资源
 * */
public final class VoucherManager implements TaskListener {
	/** 代金券协议 */
	private GetVoucherTotalNumProtocol protocol;

	/** 代金券管理的监听 */
	Vector listeners = new Vector();
	/** 事件处理对象 */
	private Handler handler;

	/**
	 * 默认实现
	 */
	public VoucherManager(Context context) {
		protocol = new GetVoucherTotalNumProtocol(context);
		// Bound to the main looper, so callbacks run on the UI thread regardless of the thread
		// onResult is called on.
		handler = new VoucherHandler(this, context.getMainLooper());
	}

	/**
	 * 释放资源
	 */
	final void release() {
		Logger2.debug("获取代金券列表管理:释放资源");
		if (null != listeners) {
			listeners.removeAllElements();
		}
		if (null != protocol) {
			protocol.stop();
		}
	}

	/**
	 * 获取代金券总数
	 * @param listener
	 * @param voucherBean
	 */
	public final void fetchVoucherTotal(OnGetVoucherTotalNumListener listener, VoucherBean voucherBean) {
		Logger2.debug("获取代金券列表管理:开始获取");

		// 监听网络操作事件
		if (null != protocol) {
			Logger2.debug("获取代金券列表管理:添加网络操作事件监听");
			// Re-added on every fetch, because onStop removes it.
			protocol.addListener(this);
		}

		// 绑定自己的处理事件
		if (listeners != null && !listeners.contains(listener)) {
			Logger2.debug("获取代金券列表管理:添加监听");
			listeners.add(listener);
		}

		// 状态为 -2 时直接回报失败
		if (ZHLoginSDK.getInstance().getStatus() == -2) {
			ZHErrorInfo errorInfo = new ZHErrorInfo();
			errorInfo.code = ErrorCodes.codeSessionExpired;
			errorInfo.desc = Messages.msgSessionExpired;

			Message message = new Message();
			message.obj = errorInfo;
			message.what = 105;

			handler.sendMessage(message);
			return;
		}

		// 有监听时才发起请求
		if (null != listener) {
			// 获取代金券
			protocol.requestVoucherTotal(voucherBean);
		}
	}

	/**
	 * 获取代金券异步操作完成事件
	 * @param task
	 * @param result
	 */
	@Override
	public final void onResult(AsyncTask task, TaskResult result) {
		if (task == protocol) {
			// Success is judged by the protocol status, not by result.code; result.data is
			// expected to hold the count as a String.
			if (protocol.getStatus() == AsyncTask.EStatus.OptSuccess) {
				Message message = new Message();
				message.obj = (String) result.data;
				message.what = 104;

				handler.sendMessage(message);
			} else {
				ZHErrorInfo errorInfo = new ZHErrorInfo();
				errorInfo.code = result.code;
				errorInfo.desc = result.message;

				Message message = new Message();
				message.obj = errorInfo;
				message.what = 105;

				handler.sendMessage(message);
			}
		}
	}

	@Override
	public final void onStart() {
	}

	@Override
	public final void onStop() {
		Logger2.debug("获取代金券列表管理:onStop");
		// 移除网络操作事件监听
		if (null != protocol) {
			Logger2.debug("获取代金券列表管理:移除网络操作事件监听");
			protocol.removeListener(this);
		}
	}

}
