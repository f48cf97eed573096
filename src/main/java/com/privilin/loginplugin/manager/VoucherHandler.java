/*
 * Delivers voucher-count results on the looper given by VoucherManager, which is the main looper.
 * Message what 104 carries the total as a String for each listener's success callback, and 105
 * carries a ZHErrorInfo for the failure callback. Both branches then call release, which empties
 * the listener set and stops the protocol, so each registration covers exactly one result.
 */
package com.privilin.loginplugin.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privilin.lib.Utils.Logger2;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.callback.OnGetVoucherTotalNumListener;

import java.util.Iterator;

final class VoucherHandler extends Handler {
	private VoucherManager voucherManager;

	VoucherHandler(VoucherManager voucherManager, Looper mainLooper) {
		super(mainLooper);
		this.voucherManager = voucherManager;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// 获取代金券成功
			case 104:
				// Passed on unparsed, exactly as VoucherManager placed it in obj.
				String totalNum = (String) msg.obj;
				// 如果自己的监听还在
				if (null != voucherManager.listeners) {
					Logger2.debug("获取代金券列表管理:成功后监听事件执行");

					for (Iterator it = voucherManager.listeners.iterator(); it.hasNext();) {
						OnGetVoucherTotalNumListener listener = (OnGetVoucherTotalNumListener) it.next();
						// 广播之
						if (voucherManager.listeners != null) {
							listener.onGetVoucherTotalNumSuccess(totalNum);
						}
					}
				}
				// 释放自己
				voucherManager.release();
				break;
			// 获取代金券失败
			case 105:
				ZHErrorInfo errorInfo = (ZHErrorInfo) msg.obj;
				// 如果自己的监听还在
				if (null != voucherManager.listeners) {
					Logger2.debug("获取代金券列表管理:失败后监听事件执行");
					for (Iterator it = voucherManager.listeners.iterator(); it.hasNext();) {
						OnGetVoucherTotalNumListener listener = (OnGetVoucherTotalNumListener) it.next();
						// 广播之
						if (voucherManager.listeners != null) {
							listener.onGetVoucherTotalNumFailed(errorInfo);
						}
					}
				}
				voucherManager.release();
				break;
			default:
				break;
		}
	}
}
