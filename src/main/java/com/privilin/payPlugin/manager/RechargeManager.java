/*
 * Recharges the user's balance in three steps. startRecharge places an order, onResult pays it in
 * the chosen way, and submitOrderStatus verifies the order, after which the balance is fetched
 * again. All three protocols report to the single onResult, which routes by task identity.
 * setResultHandler must be called before any request, because every step sends a message to
 * resultHandler. Progress and outcomes arrive only as those messages.
 */
package com.privilin.payPlugin.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.TaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.protocols.GetPrivilinMoneyProtocol;
import com.privilin.payPlugin.activities.PayWebControlActivity;
import com.privilin.payPlugin.activities.ZHReChargeActivity;
import com.privilin.payPlugin.infos.AlipayOrderInfo;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;
import com.privilin.payPlugin.model.PayOrder;
import com.privilin.payPlugin.protocol.OrderVerifyProtocol;
import com.privilin.payPlugin.protocol.RechargeProtocol;
import com.privilin.payPlugin.utils.PayType;
import com.pribetra.plugin.api.PribetraPlugin;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.HashMap;

/**
 * 充值海马币:corder 下单,按充值方式付款(支付宝、银联、微信、汇元微信、充值卡、网页),再以 order_verify 验证订单并刷新余额。
 * 结果以消息交给 resultHandler:101 下单中,103 验证中,104 成功,105 失败(obj 为 ZHErrorInfo),106 刷新余额,107 已交给汇元。
 */
public final class RechargeManager implements TaskListener {

	Activity activity;
	/**
	 * Gets every progress and result message; a null handler makes each request throw a
	 * NullPointerException.
	 */
	Handler resultHandler;

	private final Context context;
	private final RechargeProtocol rechargeProtocol;
	private final OrderVerifyProtocol verifyProtocol;
	private final GetPrivilinMoneyProtocol moneyProtocol;

	private String payType;
	/**
	 * Null until an order succeeds, so a verify before then sends a null order id.
	 */
	private String orderId;
	private float money;
	/**
	 * True only while a WeChat payment has been handed to WeChat, so that onResume verifies once.
	 */
	private boolean wxPaying;

	public RechargeManager(Context context) {
		this.context = context;
		rechargeProtocol = new RechargeProtocol(context);
		rechargeProtocol.addListener(this);
		verifyProtocol = new OrderVerifyProtocol(context);
		verifyProtocol.addListener(this);
		moneyProtocol = new GetPrivilinMoneyProtocol(context);
		moneyProtocol.addListener(this);
	}

	public final void setResultHandler(Handler handler) {
		this.resultHandler = handler;
	}

	public final void setActivity(Activity activity) {
		this.activity = activity;
	}

	/** 打开充值界面 */
	public final void openRecharge(Activity activity) {
		Intent intent = new Intent(activity, ZHReChargeActivity.class);
		activity.startActivity(intent);
	}

	public final void handlePayResult(Activity activity) {
		openRecharge(activity);
	}

	/**
	 * Stores the activity, pay type and amount for the later steps and sends every card and scene
	 * field as given. The amount is sent as String.valueOf, so 6f becomes "6.0".
	 */
	public final void startRecharge(float money, Activity activity, String payType, String cardType,
			String cardNumber, String cardPassword, String rechargeType, String returnCardId, String clientScene) {
		this.activity = activity;
		this.payType = payType;
		this.money = money;
		ZHUserInfo user = ZHLoginSDK.getUserInfo();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userName", user.userName);
		map.put("token", ZHLoginSDK.getInstance().getUserRecordStore().getToken());
		map.put("payCoins", String.valueOf(money));
		map.put("payType", payType);
		map.put("other", ZHLoginSDK.getInstance().getAppInfo().packageName);
		map.put("appId", ZHLoginSDK.getInstance().getAppInfo().appId);
		map.put("type_19", cardType);
		map.put("cardNum", cardNumber);
		map.put("cardPwd", cardPassword);
		map.put("rechargeType", rechargeType);
		map.put("rechargeReturnCardId", returnCardId);
		map.put("clientscene", clientScene);
		rechargeProtocol.stop();
		rechargeProtocol.execute(map);
		// Message 101 is sent right after execute, not when the order returns.
		resultHandler.sendEmptyMessage(101);
	}

	/** 付款结束后向服务器验证订单 */
	public final void submitOrderStatus() {
		ZHUserInfo user = ZHLoginSDK.getUserInfo();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userName", user.userName);
		map.put("token", ZHLoginSDK.getInstance().getUserRecordStore().getToken());
		map.put("orderid", orderId);
		map.put("status", "1");
		map.put("payMoney", String.valueOf(money));
		map.put("other", ZHLoginSDK.getInstance().getAppInfo().packageName);
		map.put("appId", ZHLoginSDK.getInstance().getAppInfo().appId);
		map.put("type", payType);
		verifyProtocol.stop();
		verifyProtocol.execute(map);
		resultHandler.sendEmptyMessage(103);
	}

	/** 银联的付款结果(pay_result):success 验证订单,fail 与 cancel 以 105 报告。 */
	public final void onPayResult(Intent data) {
		// Matching ignores case. A null or unrecognised value matches no branch and sends no
		// message.
		String payResult = data.getStringExtra("pay_result");
		TaskResult result = new TaskResult();
		if ("success".equalsIgnoreCase(payResult)) {
			submitOrderStatus();
		} else if ("fail".equalsIgnoreCase(payResult)) {
			result.code = 4006;
			result.message = "订单支付失败";
			fail(result);
		} else if ("cancel".equalsIgnoreCase(payResult)) {
			result.code = 6001;
			result.message = "用户中途取消支付操作";
			fail(result);
		}
	}

	/** 从微信返回时验证一次订单。 */
	public final void onResume() {
		// The flag is cleared before verifying, so a second resume does not submit again.
		if (wxPaying) {
			wxPaying = false;
			submitOrderStatus();
		}
	}

	/**
	 * Copies the result's code and message into a ZHErrorInfo and posts it as message 105.
	 */
	private void fail(TaskResult result) {
		ZHErrorInfo info = new ZHErrorInfo();
		info.code = result.code;
		info.desc = result.message;
		Message msg = new Message();
		msg.obj = info;
		msg.what = 105;
		resultHandler.sendMessage(msg);
	}

	@Override
	public final void onResult(AsyncTask task, TaskResult result) {
		// A failure from any of the three protocols ends here before any routing.
		if (!result.success) {
			fail(result);
		} else if (task == rechargeProtocol) {
			PayOrder order = (PayOrder) result.data;
			orderId = order.getOrderId();
			// Alipay builds an order named "充值" priced at the stored amount and pays it in its own
			// task. Verification is left to that task.
			if (PayType.ALI.getIndex().equals(payType)) {
				ZHPayOrderInfo info = new ZHPayOrderInfo();
				info.orderNo = orderId;
				info.goodPrice = money;
				info.goodName = "充值";
				info.gameName = ZHLoginSDK.getInstance().getAppInfo().packageName;
				AlipayPayTask payTask = new AlipayPayTask(this, (byte) 0);
				payTask.infoStore = new AlipayOrderInfo(info);
				payTask.startPay();
			} else if (PayType.MO9.getIndex().equals(payType) || PayType.PP.getIndex().equals(payType)) {
				Intent intent = new Intent(activity, PayWebControlActivity.class);
				intent.putExtra("pay_url", order.getSubject());
				intent.putExtra("pay_type_name", PayType.MO9.getIndex().equals(payType)
						? PayType.MO9.getName() : PayType.PP.getName());
				intent.putExtra("is_from_pay_view", false);
				activity.startActivity(intent);
			} else if (PayType.UNION.getIndex().equals(payType)) {
				UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, orderId, "00");
			} else if (PayType.WEI_XIN.getIndex().equals(payType)) {
				// wxPaying records whether WeChat was launched. The verify waits for onResume.
				wxPaying = CardOrderManager.sendWeixinPay(activity, order.getRequest());
				if (!wxPaying) {
					// Only the message is replaced, so the code stays the one from the successful
					// order result.
					result.message = "未安装微信或者微信版本过低";
					fail(result);
				}
			} else if (PayType.HUI_YUAN_WEIXIN.getIndex().equals(payType)) {
				// 107 is sent before the plugin call, so the handler knows about the hand-off even
				// if the call blocks.
				resultHandler.sendEmptyMessage(107);
				// Comma-separated: pay type, type name, order id, then 30.
				PribetraPlugin.pay(activity, order.getPayType() + "," + order.getPayTypeName() + "," + orderId + "," + 30);
			} else {
				// Pay types not listed above, such as recharge cards, skip payment and go straight
				// to verification.
				submitOrderStatus();
			}
		} else if (task == verifyProtocol) {
			// A successful reply without verifyCode "1" still fails. For example, "0" posts 105
			// with the result's own code and Messages.msgOrderSubmitted.
			if (!"1".equals(((HashMap) result.data).get("verifyCode"))) {
				result.message = Messages.msgOrderSubmitted;
				fail(result);
				return;
			}
			// 106 marks a verified order before the balance is fetched.
			resultHandler.sendEmptyMessage(106);
			HashMap<String, String> input = new HashMap<String, String>();
			input.put("userId", ZHLoginSDK.getUserInfo().getUserId());
			input.put("appId", ZHLoginSDK.getInstance().getAppInfo().appId);
			moneyProtocol.stop();
			moneyProtocol.execute(input);
		} else if (task == moneyProtocol) {
			// 104 arrives only after the balance fetch succeeds; if the fetch fails, 105 is sent
			// instead.
			resultHandler.sendEmptyMessage(104);
		}
	}

	@Override
	public final void onStart() {
	}

	@Override
	public final void onStop() {
	}
}
