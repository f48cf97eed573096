/*
 * Queries one order's status on the server and reports it on the main thread. checkOrder stores
 * the id and the listener and then runs the single protocol instance. The protocol calls onResult,
 * which posts the outcome through a main-looper Handler. A later checkOrder replaces the stored id
 * and listener.
 */
package com.privilin.payPlugin.manager;

import android.content.Context;
import android.os.Handler;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.TaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.payPlugin.callback.OnCheckOrderListener;
import com.privilin.payPlugin.protocol.ConsumeOrderQuery;

import java.util.HashMap;

/**
 * 查询订单(gtorder):结果在主线程交给 OnCheckOrderListener。
 */
public final class CheckOrderManager implements TaskListener {

	private final ConsumeOrderQuery protocol;
	private final Handler handler;
	private OnCheckOrderListener listener;
	private String orderId;

	public CheckOrderManager(Context context) {
		protocol = new ConsumeOrderQuery(context);
		protocol.addListener(this);
		handler = new Handler(context.getMainLooper());
	}

	public final void checkOrder(String orderId, OnCheckOrderListener listener) {
		this.orderId = orderId;
		this.listener = listener;
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("orderid", orderId);
		param.put("appId", ZHLoginSDK.getInstance().getAppInfo().appId);
		// The same protocol instance serves every query, so it is stopped before each new execute.
		protocol.stop();
		protocol.execute(param);
	}

	@Override
	public final void onResult(AsyncTask task, final TaskResult result) {
		// The listener and id are read when the result arrives, not when the Runnable runs, so a
		// checkOrder made in between does not redirect this result.
		final OnCheckOrderListener l = listener;
		final String id = orderId;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (l == null) {
					return;
				}
				// A success with null data counts as a failure, and the requested id goes to
				// onCheckOrderFailed. On success, the id, money and status come from the reply
				// map.
				if (result.success && result.data != null) {
					HashMap values = (HashMap) result.data;
					l.onCheckOrderSuccess((String) values.get("orderid"), (String) values.get("money"),
							(String) values.get("status"));
				} else {
					ZHErrorInfo info = new ZHErrorInfo();
					info.code = result.code;
					info.desc = result.message;
					l.onCheckOrderFailed(id, info);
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
