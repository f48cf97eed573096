/*
 * Runs a consume-record query for a logged-in user and reports the outcome to registered listeners
 * on the main thread. queryConsumeRecords attaches this manager to the network protocol and stores
 * the caller's listener. It then either queues an immediate failure or submits the request.
 * onResult turns the protocol's outcome into a 104 or 105 message for ConsumeRecordHandler, which
 * parses the success text with parseConsumeRecords and calls back onSuccess or onError. Both
 * callbacks notify each stored listener and then release, which empties the list and stops the
 * request, so every new query must pass its listener again.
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
import com.privilin.payPlugin.callback.OnGetConsumeRecorderListener;
import com.privilin.payPlugin.protocol.record.ConsumeRecordProtocol;
import com.privilin.payPlugin.protocol.record.MessageInfo2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>消费记录查询功能负责任务提交及结果处理
 * <p>不对底层回调派发,需转换成线程切换后派发,可使用 OnGetConsumeRecorderListener 接收
 */
public final class ConsumeRecordManager implements TaskListener{
	
	/**网络操作对象*/
	private ConsumeRecordProtocol consumeRequest;

	/**消息转换对象*/
	private Handler handler;
	
	public ConsumeRecordManager(Context context){
		consumeRequest = new ConsumeRecordProtocol(context);
		// Binding the handler to the main looper makes every listener callback run on the main
		// thread, whatever thread the protocol reports from.
		handler = new ConsumeRecordHandler(this, context.getMainLooper());
	}

	
	/**
	 * 提交消费记录任务.<br>
	 * @param l			结果监听
	 * @param user		登录获取的账户信息
	 * */
	public void queryConsumeRecords(OnGetConsumeRecorderListener l ,ZHUserInfo user) {
		Logger2.debug("消费记录查询管理:开始查询记录");
		if (consumeRequest != null) {
			Logger2.debug("消费记录查询管理:添加网络操作事件监听");
			// onStop detaches this manager from the protocol, so each query attaches it again
			// before submitting.
			consumeRequest.addListener(this);
		}
		
		// The contains check stops one listener from being stored, and so notified, twice; a null
		// listener is not stored, but the query still goes ahead.
		if(l!=null && !listeners.contains(l)) {
			Logger2.debug("消费记录查询管理:添加监听");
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
		
		if (consumeRequest != null) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
			params.put("userInfo", user);
			consumeRequest.execute(params);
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
		if (task == consumeRequest) {
			if (consumeRequest.getStatus() == AsyncTask.EStatus.OptSuccess) {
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
		Logger2.debug("消费记录查询管理:onStop");
		if (consumeRequest!=null) {
			Logger2.debug("消费记录查询管理:移除网络操作事件监听");
			consumeRequest.removeListener(this);
		}
	}
	
	/**
	 * 解析接收到的JSON字符串.
	 * <br>如果协议开发端返回json格式变化,需同步更新此方法
	 * @param content json格式字符串
	 * @return 消费记录集合
	 * */
	static ArrayList parseConsumeRecords(final String content) {
		// Each element of the top-level "list" array becomes one record: order_money goes to
		// sender, order_time to sentTime, status to recipient, plus subject and body; orderid and
		// payed_type are read but not stored, yet a missing one still ends the parse.
		MessageInfo2 info;
		ArrayList<MessageInfo2> list = new ArrayList<MessageInfo2>();
		try {
			JSONObject jsonObject = new JSONObject(content);
			JSONArray arr = jsonObject.getJSONArray("list");
			
			for (int i = 0; i < arr.length(); i++) {
				info = new MessageInfo2();
				jsonObject = arr.getJSONObject(i);
				info.setSender(jsonObject.getString("order_money"));//金额
				jsonObject.getString("orderid");	//订单号
				jsonObject.getString("payed_type");
				info.setSentTime(jsonObject.getString("order_time"));//时间
				info.setRecipient(jsonObject.getString("status"));
				info.setSubject(jsonObject.getString("subject"));//接口是subject
				info.setBody(jsonObject.getString("body"));
				list.add(info);
			}
		} catch (JSONException e) {
			Logger2.error("消费记录查询管理,转换JSON错误:"+e);
		}
		return list;
	}
	
	
	/**
	 * These values must match the literal case labels in ConsumeRecordHandler.
	 */
	private static final int UPDATE_DATA_FAILED = 105;
	private static final int UPDATE_DATA_SUCCEEDED = 104;
	
	/**
	 * Holds OnGetConsumeRecorderListener objects in a raw Vector, cast in the notify loops below.
	 */
	Vector listeners = new Vector();
	
	/**
	 * 查询失败,通知所有监听后释放资源
	 * */
	void onError(ZHErrorInfo errorInfo) {
		// Called on the main looper; release runs even when no listener was stored.
		if (listeners != null) {
			Logger2.debug("消费记录查询管理:失败后监听事件执行");
			for (OnGetConsumeRecorderListener l : (Vector<OnGetConsumeRecorderListener>) listeners) {
				if (l != null) {
					l.onGetConsumeRecorderFailed(errorInfo);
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
			Logger2.debug("消费记录查询管理:成功后监听事件执行");
			for (OnGetConsumeRecorderListener l : (Vector<OnGetConsumeRecorderListener>) listeners) {
				if (l != null) {
					l.onGetConsumeRecorderSuccess(history);
				}
			}
		}
		release();
	}
	
	/**
	 * 释放对象资源
	 * */
	final void release() {
		Logger2.debug("消费记录查询管理:释放资源");
		// After this, a late result has nobody to notify until a new query stores a listener
		// again.
		if(listeners!=null) listeners.removeAllElements();
		if (consumeRequest!=null) consumeRequest.stop();
	}
	
	/**
	 * 从消费记录查询管理中移除指定监听
	 * */
	public void removeListener(OnGetConsumeRecorderListener l) {
		Logger2.debug("消费记录查询管理:移除监听");
		// Removing a listener before its result arrives drops that callback; null or unknown
		// listeners are ignored.
		if(l!=null) listeners.remove(l);
	}
}
