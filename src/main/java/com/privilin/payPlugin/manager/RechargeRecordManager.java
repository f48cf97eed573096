/*
 * Runs a recharge-record query for a logged-in user and reports the outcome to registered
 * listeners on the main thread. queryRechargeRecords attaches this manager to the network protocol
 * and stores the caller's listener. It then either queues an immediate failure or submits the
 * request. onResult turns the protocol's outcome into a 104 or 105 message for
 * RechargeRecordHandler, which parses the success text with parseRechargeRecords and calls back
 * onSuccess or onError. Both callbacks notify each stored listener and then release, which empties
 * the list and stops the request, so every new query must pass its listener again.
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
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.constants.ErrorCodes;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.payPlugin.callback.OnGetRechargeRecorderListener;
import com.privilin.payPlugin.protocol.recharge.ChargeParams;
import com.privilin.payPlugin.protocol.recharge.RechargeRecordProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>充值记录查询功能负责任务提交及结果处理
 * <p>不对底层回调派发,需转换成线程切换后派发,可使用 OnGetRechargeRecorderListener 接收
 */
public final class RechargeRecordManager implements TaskListener{
	
	/**网络操作对象*/
	private RechargeRecordProtocol rechargeRequest;

	/**消息转换对象*/
	private Handler handler;
	
	public RechargeRecordManager(Context context){
		rechargeRequest = new RechargeRecordProtocol(context);
		// The main looper makes every listener callback run on the main thread, whatever thread
		// the protocol reports from.
		handler = new RechargeRecordHandler(this, context.getMainLooper());
	}

	
	/**
	 * 提交充值记录任务.<br>
	 * @param l			结果监听
	 * @param user		登录获取的账户信息
	 * */
	public void queryRechargeRecords(OnGetRechargeRecorderListener l ,ZHUserInfo user) {
		Logger2.debug("充值记录查询管理:开始查询订单");

		if (rechargeRequest != null) {
			Logger2.debug("充值记录查询管理:添加网络操作事件监听");
			// onStop detaches this manager from the protocol, so each query attaches it again
			// before submitting.
			rechargeRequest.addListener(this);
		}
		
		// The contains check stops one listener from being stored, and so notified, twice; a null
		// listener is not stored, but the query still goes ahead.
		if(l!=null && !listeners.contains(l)) {
			Logger2.debug("充值记录查询管理:添加监听");
			listeners.add(l);
		}
			
		// Status -2 queues a codeSessionExpired failure, and the request below is not submitted.
		if (ZHLoginSDK.getInstance().getStatus() == -2) {
			// The listener is already stored above, so it gets this failure through the handler
			// after the method has returned, not during the call.
			ZHErrorInfo errorInfo = new ZHErrorInfo();
			errorInfo.code = ErrorCodes.codeSessionExpired ;
			errorInfo.desc = Messages.msgNotInitialized;
			
			Message msg = new Message();
			msg.obj = errorInfo;
			msg.what = UPDATE_DATA_FAILED;
			handler.sendMessage(msg);
			return;
		}
		
		if (rechargeRequest != null) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
			params.put("userInfo", user);
			rechargeRequest.execute(params);
		}
	}
	
	/** 
	 * 任务结果回调通知方法
	 * */
	@Override
	public void onResult(AsyncTask task, TaskResult result) {
		// Results from any other task are ignored; success is judged by the request's status
		// rather than result.code, and result.data is passed on as is for the handler to turn into
		// text.
		if (task == rechargeRequest) {
			if (rechargeRequest.getStatus() == AsyncTask.EStatus.OptSuccess) {
				Message msg = new Message();
				msg.obj     = result.data;
				msg.what= UPDATE_DATA_SUCCEEDED;
				handler.sendMessage(msg);
			} else {
				ZHErrorInfo errorInfo = new ZHErrorInfo();
				errorInfo.code = result.code;
				errorInfo.desc = result.message;
				
				Message msg = new Message();
				msg.obj = errorInfo;
				msg.what = UPDATE_DATA_FAILED;
				handler.sendMessage(msg);
			}
		}
	}

	@Override
	public void onStart() {
		
	}

	@Override
	public void onStop() {
		// Only detaches from the protocol; stored listeners stay until release or removeListener.
		Logger2.debug("充值记录查询管理:onStop");
		if (rechargeRequest!=null) {
			Logger2.debug("充值记录查询管理:移除网络操作事件监听");
			rechargeRequest.removeListener(this);
		}
	}
	
	/**
	 * 解析接收到的JSON字符串.
	 * <br>如果协议开发端返回json格式变化,需同步更新此方法
	 * @param content json格式字符串
	 * @return 充值记录集合
	 * */
	static ArrayList parseRechargeRecords(final String content) {
		// Each element of the top-level "list" array becomes one ChargeParams, by this
		// key-to-setter mapping: rewards to callbackUrl, order_money to orderId, payed_type to
		// remark, order_time to payType, status to productId; goods and orderid are read but not
		// stored, yet a missing one still ends the parse.
		ChargeParams order;
		ArrayList<ChargeParams> list = new ArrayList<ChargeParams>();
		try {
			JSONObject jsonObject = new JSONObject(content);
			JSONArray arr = jsonObject.getJSONArray("list");
			
			for (int i = 0; i < arr.length(); i++) {
				order = new ChargeParams();
				
				jsonObject = arr.getJSONObject(i);
				order.setCallbackUrl(jsonObject.getString("rewards"));
				jsonObject.getString("goods");
				order.setOrderId(jsonObject.getString("order_money"));//金额
				jsonObject.getString("orderid");//订单号
				order.setRemark(jsonObject.getString("payed_type"));
				order.setPayType(jsonObject.getString("order_time"));//时间
				order.setProductId(jsonObject.getString("status"));
				
				list.add(order);
			}
		} catch (JSONException e) {
			Logger2.error("充值记录查询管理,JSON转换错误:"+e);
		}
		return list;
	}
	
	
	/**
	 * These values must match the literal case labels in RechargeRecordHandler.
	 */
	private static final int UPDATE_DATA_FAILED = 105;
	private static final int UPDATE_DATA_SUCCEEDED = 104;
	
	/**
	 * Holds OnGetRechargeRecorderListener objects in a raw Vector, cast in the notify loops below.
	 */
	Vector listeners = new Vector();
	
	/**
	 * 查询失败,通知所有监听后释放资源
	 * */
	void onError(ZHErrorInfo errorInfo) {
		// Called on the main looper; release runs even when no listener was stored.
		if (listeners != null) {
			Logger2.debug("充值记录查询管理:失败后监听事件执行");
			for (OnGetRechargeRecorderListener l : (Vector<OnGetRechargeRecorderListener>) listeners) {
				if (l != null) {
					l.onGetRecorderFailed(errorInfo);
				}
			}
		}
		release();
	}
	
	/**
	 * 查询成功,通知所有监听后释放资源
	 * */
	void onSuccess(ArrayList history) {
		if (listeners != null) {
			Logger2.debug("充值记录查询管理:成功后监听事件执行");
			for (OnGetRechargeRecorderListener l : (Vector<OnGetRechargeRecorderListener>) listeners) {
				if (l != null) {
					l.onGetRecorderSuccess(history);
				}
			}
		}
		release();
	}
	
	/**
	 * 释放对象资源
	 * */
	final void release() {
		Logger2.debug("充值记录查询管理:释放资源");
		// After this, a late result has nobody to notify until a new query stores a listener
		// again.
		if(listeners!=null) listeners.removeAllElements();
		if (rechargeRequest!=null) rechargeRequest.stop();
	}
	
	/**
	 * 从充值记录查询管理中移除指定监听
	 * */
	public void removeListener(OnGetRechargeRecorderListener l) {
		Logger2.debug("充值记录查询管理:移除监听");
		// Removing a listener before its result arrives drops that callback; null or unknown
		// listeners are ignored.
		if(l!=null) listeners.remove(l);
	}
}
