/*
 * Runs one payment flow for an order. pay() stores the order and opens the pay screen, or a dialog
 * over MessageBridge on a cloud device; then a payBy* call sends the request for the chosen
 * channel. All six request objects report to this one listener, and onResult tells them apart by
 * identity, then starts the channel step (WeChat, UnionPay, web page, status query) or posts a
 * message. Success (104) and failure (105) mostly go to resultHandler, progress and screen
 * messages to uiHandler. The order fields and payType saved by pay() and the payBy* calls are read
 * later in onResult, so pay() must come first.
 */
package com.privilin.payPlugin.manager;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.Logger2;
import com.privilin.lib.Utils.TaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.UserRecordStore;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.constants.ErrorCodes;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.manager.MessageBridge;
import com.privilin.loginplugin.params.BaseParamBean;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.loginplugin.protocols.GetPrivilinMoneyProtocol;
import com.privilin.loginplugin.transition.DeviceInfo;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.activities.PayWebControlActivity;
import com.privilin.payPlugin.activities.ZHPayActivity;
import com.privilin.payPlugin.callback.OnPayListener;
import com.privilin.payPlugin.infos.AlipayOrderInfo;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;
import com.privilin.payPlugin.model.PayOrder;
import com.privilin.payPlugin.model.PayRequest;
import com.privilin.payPlugin.protocol.ConsumeDirectOrderQuery;
import com.privilin.payPlugin.protocol.ConsumeProtocol;
import com.privilin.payPlugin.protocol.ConsumeRequest;
import com.privilin.payPlugin.protocol.DirectRechargeRequest;
import com.privilin.payPlugin.utils.PayType;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public final class CardOrderManager implements TaskListener {
	/**
	 * Set only through setActivity; the WeChat and UnionPay steps in onResult start from this
	 * activity, not from payActivity.
	 */
	Activity hostActivity;

	/**
	 * Taken lazily from the activity passed to the first pay() call; null before that, so
	 * unregisterCloseReceiver does nothing until then.
	 */
	Application application;

	/**
	 * Raw Vector of OnPayListener. addListener keeps it free of null and duplicate entries, and
	 * release() empties it at the end of each flow.
	 */
	Vector listeners;
	/**
	 * Null until setHandler is called. payByAccount, payByCard, payByCoin, payByVoucher and
	 * checkPayStatus send on it without a null check, so setHandler must come first.
	 */
	private Handler uiHandler;
	/**
	 * A PayResultHandler on the main looper, built in the constructor; nearly every final success
	 * (104) or failure (105) message for the flow is sent here.
	 */
	Handler resultHandler;

	private String gameName;
	private float goodPrice;
	private String goodName;
	private String orderNo;

	/**
	 * Retries left for the status query in onResult; release() puts it back to 5, while
	 * checkPayStatus does not reset it.
	 */
	private int retryCount = 5;

	/**
	 * Error from the latest failed request; handleErrorCode reads it and sets it back to null once
	 * an account switch has been started.
	 */
	private ZHErrorInfo errorInfo;

	/**
	 * Channel index chosen by the last payByAccount or payByCard call; onResult compares it with
	 * PayType indexes to pick the next step.
	 */
	private String payType;
	private String userParam;
	/**
	 * True only after sendWeixinPay has handed an order to WeChat; isWxPaying exposes it and
	 * resetWxPaying clears it.
	 */
	private boolean wxPaying;

	/**
	 * Both this and balanceProtocol are ConsumeRequest instances, so onResult can only tell their
	 * answers apart by comparing references.
	 */
	private ConsumeRequest voucherProtocol;
	private ConsumeRequest balanceProtocol;
	private DirectRechargeRequest orderProtocol;
	ConsumeDirectOrderQuery queryProtocol;
	private GetPrivilinMoneyProtocol userInfoProtocol;
	private ConsumeProtocol payOrderProtocol;

	Context mContext;
	ZHPayOrderInfo orderInfo;
	Activity payActivity;

	{
		// Runs before the constructor body, so the list exists before any listener can be added.
		listeners = new Vector();
	}

	/**
	 * Registers this object as listener on every request, so every answer comes back through
	 * onResult.
	 */
	public CardOrderManager(Context context) {
		mContext = context;
		this.balanceProtocol = new ConsumeRequest(mContext);
		this.balanceProtocol.addListener(this);
		this.voucherProtocol = new ConsumeRequest(mContext);
		this.voucherProtocol.addListener(this);
		this.orderProtocol = new DirectRechargeRequest(mContext);
		this.orderProtocol.addListener(this);
		this.queryProtocol = new ConsumeDirectOrderQuery(mContext);
		this.queryProtocol.addListener(this);
		this.userInfoProtocol = new GetPrivilinMoneyProtocol(mContext);
		this.userInfoProtocol.addListener(this);
		this.payOrderProtocol = new ConsumeProtocol(mContext);
		this.payOrderProtocol.addListener(this);
		this.resultHandler = new PayResultHandler(this,
				mContext.getMainLooper(), mContext);
	}

	/**
	 * Walks a copy of the list because a listener may call removeListener during onPaySuccess,
	 * which would otherwise break the Vector's fail-fast iterator; release() then resets the flow.
	 */
	void notifySuccess() {
		if (this.listeners != null) {
			Iterator iterator = new Vector(this.listeners).iterator();
			while (iterator.hasNext()) {
				OnPayListener listener = (OnPayListener) iterator.next();
				if (listener != null)
					listener.onPaySuccess(this.orderInfo);
			}
		}
		release();
	}

	/**
	 * Any status other than 5 counts as logged out; in that case the login screen is started from
	 * payActivity, so pay() must have set it.
	 */
	private boolean isLoggedIn() {
		if (ZHLoginSDK.getInstance().getStatus() != 5) {
			ZHLoginSDK.getInstance().login(null, this.payActivity);
			return false;
		}
		return true;
	}

	/**
	 * With no order, listeners get code 101 at once, without going through resultHandler.
	 */
	private void startWebPay() {
		if (orderInfo == null) {
			ZHErrorInfo errorInfo = new ZHErrorInfo();
			errorInfo.code = 101;
			errorInfo.desc = "订单信息不正确";
			notifyFailed(errorInfo);
			return;
		}
		AlipayOrderInfo alipayOrderInfo = new AlipayOrderInfo(
				this.orderInfo);
		// The task is kept in payTask until clearPayTask drops it.
		payTask = new AlipayTask(this, (byte) 0);
		payTask.orderInfo = alipayOrderInfo;
		payTask.startPay();
	}
	AlipayTask payTask;

	/**
	 * Same contract as notifySuccess: all listeners are called (over a copy, since a pay screen
	 * that closes on the news removes itself), then release() drops them and
	 * stops the pending requests.
	 */
	void notifyFailed(ZHErrorInfo info) {
		if (this.listeners != null) {
			Iterator iterator = new Vector(this.listeners).iterator();
			while (iterator.hasNext()) {
				OnPayListener listener = (OnPayListener) iterator.next();
				if (listener != null)
					listener.onPayFailed(this.orderInfo, info);
			}
		}
		release();
	}

	/**
	 * Static so it only needs the caller's activity; the pay screen then drives the payBy* calls.
	 */
	private static void startPayActivity(Activity activity) {
		Intent intent = new Intent();
		// If the pay screen is already on top, it is reused instead of stacking a second copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setClass(activity, ZHPayActivity.class);
		activity.startActivity(intent);
	}

	void clearPayTask() {
		this.payTask = null;
	}

	/**
	 * Only meaningful after pay() registered closeReceiver while logged out; application must be
	 * set for it to act.
	 */
	void unregisterCloseReceiver() {
		if (this.closeReceiver != null && this.application != null)
			this.application.unregisterReceiver(this.closeReceiver);
	}

	/**
	 * Ends the current flow. It empties the listener list, sets retryCount to 5 and stops the
	 * query, balance, voucher, order and user-info requests.
	 */
	final void release() {
		if (this.listeners != null)
			this.listeners.removeAllElements();
		this.retryCount = 5;
		if (this.queryProtocol != null)
			this.queryProtocol.stop();
		if (this.balanceProtocol != null)
			this.balanceProtocol.stop();
		if (this.voucherProtocol != null)
			this.voucherProtocol.stop();
		if (this.orderProtocol != null)
			this.orderProtocol.stop();
		if (this.userInfoProtocol != null)
			this.userInfoProtocol.stop();
	}

	/**
	 * Reads the "pay_result" extra: "success" leads to a server query through checkPayStatus,
	 * "fail" posts code 4006, "cancel" posts code 6001, and any other value is ignored.
	 */
	public final void onPayResult(Intent intent) {
		if (intent == null)
			Logger2.warn("银联订单数据为空,验证失败");
		else {
			String result = intent.getExtras().getString("pay_result");
			if (result.equalsIgnoreCase("success")) {
				new DataAnalysisProtocol(this.application).trackEvent(
						"3", "105", "", this.application);
				// A success reported by the payment screen is not taken as final; the order status
				// is queried and onResult decides.
				checkPayStatus();

			} else if (result.equalsIgnoreCase("fail")) {
				ZHErrorInfo failInfo = new ZHErrorInfo();
				failInfo.code = 4006;
				failInfo.desc = "订单支付失败";
				Message failMessage = new Message();
				failMessage.obj = failInfo;
				failMessage.what = 105;
				this.resultHandler.sendMessage(failMessage);
			} else if (result.equalsIgnoreCase("cancel")) {
				new DataAnalysisProtocol(this.application)
						.trackEvent("3", "105", "", this.application);
				ZHErrorInfo cancelInfo = new ZHErrorInfo();
				cancelInfo.code = 6001;
				cancelInfo.desc = "用户中途取消支付操作";
				Message cancelMessage = new Message();
				cancelMessage.obj = cancelInfo;
				cancelMessage.what = 105;
				this.resultHandler.sendMessage(cancelMessage);
			}
		}
	}

	/**
	 * Must be called before any payBy* call or checkPayStatus.
	 */
	public final void setHandler(Handler handler) {
		this.uiHandler = handler;
	}

	/**
	 * Null and already added listeners are ignored, so adding the same listener twice still yields
	 * one callback.
	 */
	public final void addListener(OnPayListener listener) {
		if ((listener != null) && (!this.listeners.contains(listener)))
			this.listeners.add(listener);
	}

	/**
	 * Sends the whole order through payOrderProtocol in one request; its answer is handled in the
	 * payOrderProtocol branch of onResult.
	 */
	public final void submitOrder(ZHPayOrderInfo payOrderInfo) {
		this.orderNo = payOrderInfo.orderNo;
		this.goodPrice = payOrderInfo.goodPrice;
		this.goodName = payOrderInfo.goodName;
		this.gameName = payOrderInfo.gameName;
		this.userParam = payOrderInfo.userParam;
		this.orderInfo = payOrderInfo;
		ConsumeProtocol protocol = this.payOrderProtocol;
		String orderNo = this.orderNo;
		// The float becomes text by concatenation, e.g. 6.0f gives "6.0".
		String price = "" + this.goodPrice;
		String goodName = this.goodName;
		String gameName = this.gameName;
		String packageName = ZHLoginSDK.getInstance().getAppInfo().packageName;
		DeviceInfo deviceInfo = ZHLoginSDK.getInstance().getDeviceInfo();
		String userParam = this.userParam;
		ZHLoginSDK.getInstance();
		// Called on the class; the getInstance() call before it has no effect on the result.
		ZHUserInfo userInfo = ZHLoginSDK.getUserInfo();
		String token = ZHLoginSDK.getInstance().getUserRecordStore().getToken();
		HashMap params = new HashMap();
		params.put("userName", userInfo.userName);
		params.put("token", token);
		params.put("appId", ZHLoginSDK.getInstance().getAppInfo().appId);
		params.put("consumeCoins", price);
		params.put("goodName", goodName);
		params.put("goodDes", gameName);
		params.put("other", packageName);
		params.put("user_orderid", orderNo);
		params.put("devInfo", deviceInfo);
		params.put("channelID", ZHLoginSDK.getInstance().getChannel());
		params.put("userParam", userParam);
		protocol.execute(params);
	}

	/**
	 * payType is stored before the request so that onResult, when the order comes back, knows
	 * which channel to start.
	 */
	public final boolean payByAccount(String payType,
			VoucherBean voucher) {
		if (!isLoggedIn()) {
			ZHErrorInfo info = new ZHErrorInfo();
			info.code = 102;
			info.desc = "支付失败，用户未登录";
			Message message = new Message();
			message.obj = info;
			message.what = 105;
			this.resultHandler.sendMessage(message);
			return false;
		}
		this.payType = payType;
		// While an order request is still running, the call cancels it instead of sending a second
		// one, and still returns true.
		if (this.orderProtocol.getStatus() == AsyncTask.EStatus.Stop) {
			DirectRechargeRequest protocol = this.orderProtocol;
			String orderNo = this.orderNo;
			String price = "" + this.goodPrice;
			String goodName = this.goodName;
			String gameName = this.gameName;
			String packageName = ZHLoginSDK.getInstance().getAppInfo().packageName;
			DeviceInfo deviceInfo = ZHLoginSDK.getInstance().getDeviceInfo();
			String type = this.payType;
			String userParam = this.userParam;
			protocol.submitDirectRecharge(orderNo, price, goodName, gameName, packageName,
					deviceInfo, type, userParam,"", "", "", "", voucher);
			// Sent only when a request was really submitted.
			this.uiHandler.sendEmptyMessage(101);
		} else {
			this.orderProtocol.stop();
		}
		return true;
	}

	/**
	 * Same steps as payByAccount, with payType fixed to the card index; onResult then goes
	 * straight to a status query.
	 */
	public final boolean payByCard(String cardType, String cardNumber,
			String cardPassword, String cardValue,VoucherBean voucher) {
		if (!isLoggedIn()) {
			ZHErrorInfo info = new ZHErrorInfo();
			info.code = 102;
			info.desc = "支付失败，用户未登录";
			Message message = new Message();
			message.obj = info;
			message.what = 105;
			this.resultHandler.sendMessage(message);
			return false;
		}
		String cardPayType = PayType.CARD.getIndex();
		this.payType = cardPayType;
		if (this.orderProtocol.getStatus() == AsyncTask.EStatus.Stop) {
			DirectRechargeRequest protocol = this.orderProtocol;
			String orderNo = this.orderNo;
			String price = "" + this.goodPrice;
			String goodName = this.goodName;
			String gameName = this.gameName;
			String packageName = ZHLoginSDK.getInstance().getAppInfo().packageName;
			DeviceInfo deviceInfo = ZHLoginSDK.getInstance().getDeviceInfo();
			String type = this.payType;
			String userParam = this.userParam;
			protocol.submitDirectRecharge(orderNo, price, goodName,
					gameName, packageName, deviceInfo,type, userParam, cardType, cardNumber,
					cardPassword, cardValue,voucher);
			this.uiHandler.sendEmptyMessage(101);
		} else {
			this.orderProtocol.stop();
		}
		
		return true;
	}

	@Override
	public final void onResult(AsyncTask task,
			TaskResult result) {
		ZHErrorInfo info;
		Message message;
		// Voucher success is announced to both handlers, failure only to resultHandler; the
		// request is stopped either way so it can be sent again.
		if (task == this.voucherProtocol) {
			if (this.voucherProtocol.getStatus() == AsyncTask.EStatus.OptSuccess) {
				this.uiHandler.sendEmptyMessage(104);
				this.resultHandler.sendEmptyMessage(104);
			} else if (this.voucherProtocol.getStatus() == AsyncTask.EStatus.OptFailed) {
				this.errorInfo = new ZHErrorInfo();
				this.errorInfo.code = result.code;
				this.errorInfo.desc = result.message;
				message = new Message();
				message.obj = this.errorInfo;
				message.what = 105;
				this.resultHandler.sendMessage(message);
			}
			this.voucherProtocol.stop();
		} else if (task == this.payOrderProtocol) {
			// sendDismiss is called before the status is checked, so the SDK hears about
			// both success and failure.
			ZHLoginSDK.getInstance().sendDismiss();
			// On success a PaySuccessToast is posted to the same handler after the 104 message, so
			// it runs after that message is handled.
			if (this.payOrderProtocol.getStatus() == AsyncTask.EStatus.OptSuccess) {
				this.resultHandler.sendEmptyMessage(104);
				this.resultHandler.post(new PaySuccessToast(this));
			} else if (this.payOrderProtocol.getStatus() == AsyncTask.EStatus.OptFailed) {
				this.errorInfo = new ZHErrorInfo();
				this.errorInfo.code = result.code;
				this.errorInfo.desc = result.message;
				message = new Message();
				message.obj = this.errorInfo;
				message.what = 105;
				this.resultHandler.sendMessage(message);
			}
		} else if (task == this.orderProtocol) {
			if (this.orderProtocol.getStatus() == AsyncTask.EStatus.OptSuccess) {
				PayOrder payOrder = (PayOrder) result.data;
				// The server's order id replaces orderInfo.orderNo, which UnionPay and listeners
				// see; the orderNo field keeps the caller's number, and checkPayStatus queries
				// with that field.
				this.orderInfo.orderNo = payOrder.getOrderId();
				// A unit price of 0 or less from the server leaves the caller's price in place.
				if (payOrder.getUnitPrice() > 0.0F)
					this.orderInfo.goodPrice = payOrder.getUnitPrice();
				if (this.payType.equals(PayType.ALI.getIndex()))
					startWebPay();
				else if (this.payType.equals(PayType.WEI_XIN.getIndex())) {
					this.wxPaying = false;
					// A missing WeChat request and a failed hand-off both post 105 to uiHandler,
					// not to resultHandler, with different texts.
					if (payOrder.getRequest() != null) {
						if (sendWeixinPay(this.hostActivity, payOrder.getRequest())) {
							this.wxPaying = true;
							new DataAnalysisProtocol(this.application)
									.trackEvent("4", "104", "", this.application);
						} else {
							info = new ZHErrorInfo();
							info.code = result.code;
							info.desc = "未安装微信或者微信版本过低";
							message = new Message();
							message.obj = info;
							message.what = 105;
							this.uiHandler.sendMessage(message);
						}
					} else {
						info = new ZHErrorInfo();
						info.code = result.code;
						info.desc = "获取微信支付信息失败";
						message = new Message();
						message.obj = info;
						message.what = 105;
						this.uiHandler.sendMessage(message);
					}
				} else if (this.payType.equals(PayType.UNION.getIndex()))
					UPPayAssistEx.startPayByJAR(this.hostActivity, PayActivity.class, null, null,
							this.orderInfo.orderNo, "00");
				else if (this.payType.equals(PayType.HUI_YUAN_WEIXIN.getIndex())) {
					// The whole PayOrder goes to uiHandler as message 116; this class takes no
					// further step for this channel.
					message = this.uiHandler.obtainMessage();
					message.obj = payOrder;
					message.what = 116;
					this.uiHandler.sendMessage(message);
				}
				else if(this.payType.equals(PayType.CARD.getIndex())){
					// Card payments have no outside screen, so the order status is queried
					// straight away.
					checkPayStatus();
				}
				else if (this.payType.equals(PayType.MO9.getIndex())
						|| this.payType.equals(PayType.PP.getIndex())) {
					// For MO9 and PP the subject field holds the URL opened in
					// PayWebControlActivity.
					String url = payOrder.getSubject();
					String payType = this.payType;
					String name = null;
					boolean isPP=false;
					if (PayType.MO9.getIndex().equals(payType))
						name = PayType.MO9.getName();
					else if (PayType.PP.getIndex().equals(payType)) {
						name = PayType.PP.getName();
						isPP=true;
					}else{
						Logger2.warn("未知支付方式");
					}
					if(isPP)new DataAnalysisProtocol(this.application).trackEvent("3", "110", "", this.hostActivity);

					if (name != null) {
						Intent intent = new Intent();
						// Same value as Intent.FLAG_ACTIVITY_SINGLE_TOP, used by startPayActivity.
						intent.setFlags(536870912);
						intent.setClass(this.payActivity,
								PayWebControlActivity.class);
						intent.putExtra("pay_url", url);
						intent.putExtra("pay_type_name", name);
						intent.putExtra("is_from_pay_view", true);
						this.payActivity.startActivity(intent);
					}
				}
			} else {
				this.errorInfo = new ZHErrorInfo();
				this.errorInfo.code = result.code;
				this.errorInfo.desc = result.message;
				message = new Message();
				message.obj = this.errorInfo;
				message.what = 105;
				this.resultHandler.sendMessage(message);
			}
			// Stopped after every answer so the next payByAccount or payByCard finds it in Stop
			// state and can submit.
			this.orderProtocol.stop();
		} else if (task == this.balanceProtocol) {
			if (this.balanceProtocol.getStatus() == AsyncTask.EStatus.OptSuccess) {
				String balance = (String) result.data;
				// Rounds the balance to two places; Locale.US keeps a dot as separator so
				// parseFloat can read it back, e.g. "3.14159" becomes "3.14" and then 3.14f.
				float money = Float.parseFloat(String.format(Locale.US, "%.2f",
						new Object[] { Float.valueOf(Float.parseFloat(balance)) }).toString());
				ZHLoginSDK.getInstance();
				ZHLoginSDK.getUserInfo().setPrivilinMoney(money);
				// The new balance is written into the stored user record and saved.
				UserRecordStore userRecordStore = ZHLoginSDK.getInstance().getUserRecordStore();
				ZHLoginSDK.getInstance();
				userRecordStore.addUser(ZHLoginSDK.getUserInfo());
				ZHLoginSDK.getInstance().getUserRecordStore().save();
				this.resultHandler.sendEmptyMessage(104);
			} else if (this.balanceProtocol.getStatus() == AsyncTask.EStatus.OptFailed) {
				this.errorInfo = new ZHErrorInfo();
				this.errorInfo.code = result.code;
				this.errorInfo.desc = result.message;
				message = new Message();
				message.obj = this.errorInfo;
				// Error code 5 goes to uiHandler as message 111, with the screen left open; every
				// other code ends the flow through resultHandler.
				switch (result.code) {
				case 5:
					message.what = 111;
					this.uiHandler.sendMessage(message);
					break;
				default:
					message.what = 105;
					this.resultHandler.sendMessage(message);
					break;
				}
			}
			this.balanceProtocol.stop();
		} else if (task == this.queryProtocol) {
			if (this.queryProtocol.getStatus() == AsyncTask.EStatus.OptSuccess) {
				String status = (String) ((HashMap) result.data)
						.get("status");
				// Status "1" means paid, "0" means not yet paid and is polled again, and any other
				// value fails at once with the order-not-found text.
				if (status.equals("1")) {
					this.resultHandler.sendEmptyMessage(104);
				} else {
					if (status.equals("0")) {
						// order not paid yet: query again after a short delay
						if (this.retryCount > 1) {
							try {
								Thread.sleep(2000L);
							} catch (Exception e) {
								e.printStackTrace();
							}
							this.queryProtocol.submitOrderQuery(this.orderNo);
							this.retryCount--;
						} else {
							info = new ZHErrorInfo();
							info.code = ErrorCodes.codeInvalidToken;
							info.desc = Messages.msgOrderSubmitted;
							message = new Message();
							message.obj = info;
							message.what = 105;
							this.resultHandler.sendMessage(message);
						}
					} else {
						info = new ZHErrorInfo();
						info.code = ErrorCodes.codeSuccess;
						info.desc = Messages.msgOrderNotFound;
						message = new Message();
						message.obj = info;
						message.what = 105;
						this.resultHandler.sendMessage(message);
					}
				}
			} else if (this.retryCount > 0) {
				try {
					Thread.sleep(2000L);
				} catch (Exception e) {
					e.printStackTrace();
				}
				this.queryProtocol.submitOrderQuery(this.orderNo);
				this.retryCount--;
			} else {
				info = new ZHErrorInfo();
				info.code = ErrorCodes.codeInvalidToken;
				info.desc = Messages.msgOrderSubmitted;
				message = new Message();
				message.obj = info;
				message.what = 105;
				this.resultHandler.sendMessage(message);
			}
		} else if (task == this.userInfoProtocol) {
			// Copies balance and secure level into the shared user info; uiHandler is checked for
			// null here, unlike the other branches.
			if (this.userInfoProtocol.getStatus() == AsyncTask.EStatus.OptSuccess) {
				ZHLoginSDK.getInstance();
				ZHLoginSDK.getUserInfo().setPrivilinMoney(
						((ZHUserInfo) result.data).getPrivilinMoney());
				ZHLoginSDK.getInstance();
				ZHLoginSDK.getUserInfo().setSecureLevel(
						((ZHUserInfo) result.data).getSecureLevel());
				if (this.uiHandler != null)
					this.uiHandler.sendEmptyMessage(108);
			} else {
				info = new ZHErrorInfo();
				info.code = result.code;
				info.desc = result.message;
				message = new Message();
				message.obj = info;
				message.what = 109;
				if (this.uiHandler != null)
					this.uiHandler.sendMessage(message);
			}
			this.userInfoProtocol.stop();
			return;
		}
	}

	@Override
	public final void onStart() {

	}

	@Override
	public final void onStop() {

	}

	/**
	 * Removing a listener that was never added does nothing.
	 */
	public final void removeListener(OnPayListener listener) {
		if (listener != null)
			this.listeners.remove(listener);
	}

	/**
	 * A price of 0 or less returns at once without notifying the listener or opening any screen.
	 */
	public final void pay(ZHPayOrderInfo payOrderInfo, Activity activity,
			OnPayListener listener) {
		if (payOrderInfo.goodPrice <= 0.0F)
			return;
		this.errorInfo = new ZHErrorInfo();
		this.goodPrice = payOrderInfo.goodPrice;
		this.goodName = payOrderInfo.goodName;
		this.gameName = payOrderInfo.gameName;
		this.userParam = payOrderInfo.userParam;
		this.orderNo = payOrderInfo.orderNo;
		this.payActivity = activity;
		addListener(listener);
		this.orderInfo = payOrderInfo;
		// Only the first activity's application is used, so closeReceiver is always registered and
		// unregistered on that same object.
		if (this.application == null)
			this.application = activity.getApplication();
		// isLoggedIn has already started login; the receiver waits for the "ZH_LOGINVIEW_CLOSED"
		// broadcast, and this pay() call opens no pay screen.
		if (!isLoggedIn()) {
			this.application.registerReceiver(this.closeReceiver,
					new IntentFilter("ZH_LOGINVIEW_CLOSED"));
			Logger2.debug("未登录，发送登录广播");
		} else {
			Logger2.debug("已登录");

			Logger2.debug("isCloud : " + PayUtils.isCloudDevice());
			if (PayUtils.isCloudDevice()) {
				try {
					Logger2.debug(" sendpay ");
					// On a cloud device the order goes out as JSON over MessageBridge, and
					// OrderCallback receives the answer in place of the pay screen.
					JSONObject jsonObject = BaseParamBean.getJsonObj(1,
							"startPay");
					jsonObject.put("account",
							ZHUserInfo.getInstance().getUserName());
					jsonObject.put("token",
							UserRecordStore.getInstance().getToken());
					jsonObject.put("money", this.orderInfo.goodPrice);
					jsonObject.put("cp_order_id", this.orderInfo.orderNo);
					jsonObject.put("goods_name", this.orderInfo.goodName);
					jsonObject.put("game_name", this.orderInfo.gameName);
					jsonObject
							.put("user_param", this.orderInfo.userParam);
					jsonObject.put("is_support_privilin_coin", ZHUserInfo
							.getInstance().isSupportPrivilinCoin ? 1 : 0);
					String json = jsonObject.toString();
					MessageBridge.getInstance().setVerifyListener(
							new OrderCallback(this));
					Logger2.debug("send setContext start!");
					// The context is set before showPayDialog and sendMessage, which run after it.
					MessageBridge.setContext(this.payActivity);
					Logger2.debug("send setContext end!");
					Logger2.debug("send show start!");
					MessageBridge.getInstance().showPayDialog();
					Logger2.debug("send show end!");
					MessageBridge.getInstance().sendMessage(json);
				} catch (JSONException e) {
					Logger2.error(e.getMessage());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				startPayActivity(activity);
			}
		}
	}

	/** Hands the order to WeChat; false when WeChat is missing or too old, and nothing is sent. */
	static boolean sendWeixinPay(Activity activity, PayRequest payRequest) {
		IWXAPI wxApi = WXAPIFactory.createWXAPI(
				activity, null);
		wxApi.registerApp(payRequest
				.getAppId());
		if (!(wxApi.isWXAppInstalled())
				|| !(wxApi.isWXAppSupportAPI())) {
			return false;
		}
		PayReq payReq = new PayReq();
		payReq.appId = payRequest.getAppId();
		payReq.partnerId = payRequest
				.getPartnerId();
		payReq.prepayId = payRequest
				.getPrepayId();
		payReq.packageValue = payRequest
				.getPackageName();
		payReq.nonceStr = payRequest
				.getNonceStr();
		payReq.timeStamp = String
				.valueOf(payRequest.getTimestamp());
		payReq.sign = payRequest.getSign();
		boolean success=wxApi.sendReq(payReq);
		Logger2.debug("weixin send result:" + success);
		return true;
	}

	public final boolean isWxPaying() {
		return this.wxPaying;
	}

	public final void resetWxPaying() {
		this.wxPaying = false;
	}

	/**
	 * Uses the current retryCount; only release() restores it to 5, so a second check in the same
	 * flow gets fewer retries.
	 */
	public final void checkPayStatus() {
		this.queryProtocol.submitOrderQuery(this.orderNo);
		this.uiHandler.sendEmptyMessage(103);
	}

	BroadcastReceiver closeReceiver =new LoginViewClosedReceiver(this);

	public final void setActivity(Activity activity) {
		this.hostActivity = activity;
	}

	public final float getGoodPrice() {
		return this.goodPrice;
	}

	public final String getGoodName() {
		return this.goodName;
	}

	/**
	 * Returns true and starts an account switch when either the given code or the stored error's
	 * code equals switchAccountCode; e.g. code 0 with no stored error returns false.
	 */
	public final boolean handleErrorCode(int code) {
		boolean handled = true;
		if (code == ErrorCodes.switchAccountCode) {
			ZHLoginSDK.getInstance().switchAccount(this.application);
			this.errorInfo = null;
		}
		else if (this.errorInfo != null) {
			if (this.errorInfo.code == ErrorCodes.switchAccountCode) {
				ZHLoginSDK.getInstance().switchAccount(this.application);
				this.errorInfo = null;
			} else {
				handled = false;
			}
		} else {
			handled = false;
		}
		return handled;
	}

	/**
	 * Pays from the account balance through balanceProtocol; its answer lands in the
	 * balanceProtocol branch of onResult.
	 */
	public final boolean payByCoin(VoucherBean voucher) {
		if (!isLoggedIn()) {
			ZHErrorInfo info = new ZHErrorInfo();
			info.code = 102;
			info.desc = "支付失败，用户未登录";
			Message message = new Message();
			message.obj = info;
			message.what = 105;
			this.resultHandler.sendMessage(message);
			return false;
		}
		if (this.balanceProtocol.getStatus() == AsyncTask.EStatus.Stop) {
			ConsumeRequest protocol = this.balanceProtocol;
			String orderNo = this.orderNo;
			String price = "" + this.goodPrice;
			String goodName = this.goodName;
			String gameName = this.gameName;
			String packageName = ZHLoginSDK.getInstance().getAppInfo().packageName;
			DeviceInfo deviceInfo = ZHLoginSDK.getInstance().getDeviceInfo();
			String userParam = this.userParam;
			protocol.submitConsume(orderNo, price, goodName, gameName, packageName,
					deviceInfo, userParam, voucher);
			this.uiHandler.sendEmptyMessage(101);
		} else {
			this.balanceProtocol.stop();
		}
		return true;
	}

	/**
	 * Same steps as payByCoin but on voucherProtocol, so both kinds of request can be in progress
	 * side by side.
	 */
	public final boolean payByVoucher(VoucherBean voucher) {
		if (!isLoggedIn()) {
			ZHErrorInfo eroInfo = new ZHErrorInfo();
			eroInfo.code = 102;
			eroInfo.desc = "支付失败，用户未登录";
			Message message = new Message();
			message.obj = eroInfo;
			message.what = 105;
			this.resultHandler.sendMessage(message);
			return false;
		}
		if (this.voucherProtocol.getStatus() == AsyncTask.EStatus.Stop) {
			ConsumeRequest protocol = this.voucherProtocol;
			String orderNo = this.orderNo;
			String price = "" + this.goodPrice;
			String goodName = this.goodName;
			String gameName = this.gameName;
			String packageName = ZHLoginSDK.getInstance().getAppInfo().packageName;
			DeviceInfo deviceInfo = ZHLoginSDK.getInstance().getDeviceInfo();
			String userParam = this.userParam;
			protocol.submitConsume(orderNo, price, goodName, gameName, packageName,
					deviceInfo, userParam, voucher);
			this.uiHandler.sendEmptyMessage(101);
		} else {
			this.voucherProtocol.stop();
		}
		return true;
	}
}
