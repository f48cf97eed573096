/*
 * Static facade that game code calls for login, account, update and payment features. Login,
 * session and update calls go to the ZHLoginSDK singleton. Payment, order and token checks go to
 * PayManager or PayUtils. The host activity must forward its onResume and onPause so the SDK keeps
 * the current activity attached.
 */
package com.privilin.plugin.privilin;

import android.app.Activity;
import android.content.Context;

import com.privilin.lib.Utils.Logger2;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHPayUserInfo;
import com.privilin.loginplugin.callback.OnCheckTokenListener;
import com.privilin.loginplugin.callback.OnCheckUpdateListener;
import com.privilin.loginplugin.callback.OnLoginCancelListener;
import com.privilin.loginplugin.callback.OnLoginListener;
import com.privilin.loginplugin.callback.OnRegistCancelListener;
import com.privilin.payPlugin.PayManager;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.callback.OnCheckOrderListener;
import com.privilin.payPlugin.callback.OnPayCancelListener;
import com.privilin.payPlugin.callback.OnPayListener;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;

public class HMPay {

	/* 检测失败,不显示任何提示 */
	public static final short CHECKUPDATE_FAILED_SHOW_NONE = 1;
	/* 检测失败,显示确定取消框 */
	public static final short CHECKUPDATE_FAILED_SHOW_CANCLEANDSURE = 3;
	/* 检测失败,只显示确定框 */
	public static final short CHECKUPDATE_FAILED_SHOW_SURE = 2;

	/**
	 * 检测更新
	 * 
	 * @param context
	 * @param listener
	 * @param showDialog
	 *            检测出有更新,是否显示弹框
	 * @param show_type
	 *            检测更新失败后,显示错误提示的方式
	 */
	public static void checkUpdate(Context context, OnCheckUpdateListener listener, boolean showDialog,
			int show_type) {
		// show_type is forwarded unchanged, so the short CHECKUPDATE_FAILED_* constants can be
		// passed and widen to int.
		ZHLoginSDK.getInstance().checkUpdate(context, listener, showDialog, show_type);
	}

	/**
	 * 获取用户信息
	 * 
	 * @return 用户信息
	 */
	public static ZHPayUserInfo getUserInfo() {
		return ZHLoginSDK.getInstance().getPayUserInfo();
	}

	/**
	 * 初始化
	 * 
	 * @param activity
	 * @param isLandscape
	 * @param access_token
	 * @param listener
	 * @param allowmodeshowhover
	 * @param Timeout
	 * @return 是否初始化成功
	 */
	public static boolean init(Activity activity, boolean isLandscape, String access_token,
			OnCheckUpdateListener listener, boolean allowmodeshowhover, int Timeout) {
		// isLandscape and access_token are passed to the SDK in swapped order compared with this
		// method's own parameters.
		return ZHLoginSDK.getInstance().init(activity, access_token, isLandscape, listener, allowmodeshowhover, Timeout);
	}

	/**
	 * 查询当前是否有用户登录
	 */
	public static boolean isLogined() {
		return ZHLoginSDK.getInstance().isLogined();
	}

	/**
	 * 注销
	 */
	public static boolean logOut() {
		return ZHLoginSDK.getInstance().logOut();
	}

	/**
	 * 用户登录
	 * 
	 * @param context
	 * @param listener
	 */
	public static void login(Context context, OnLoginListener listener) {
		// Login starts through PayUtils with the listener first, not through ZHLoginSDK.login.
		PayUtils.startLogin(listener, context);
	}

	/**
	 * 用于在入口activity的onPause中调用
	 */
	public static void onPause() {
		ZHLoginSDK.getInstance().onPause();
	}

	/**
	 * 用于在入口activity的onResume中调用
	 * 
	 * @param activity
	 */
	public static void onResume(Activity activity) {
		// Re-attaches the resumed activity so later SDK dialogs use the current one.
		ZHLoginSDK.getInstance().attachActivity(activity);
	}

	/**
	 * 打开收银台
	 */
	public static void pay(ZHPayOrderInfo orderInfo, Activity activity, OnPayListener listener) {
		PayUtils.pay(orderInfo, activity, listener);
	}

	/**
	 * 查询订单
	 * 
	 * @param orderTransID
	 * @param listener
	 */
	public static void checkOrder(String orderTransID, OnCheckOrderListener listener) {
		// Order lookups go through PayManager's pay context holder, keyed by the transaction id.
		PayManager.getInstance().getPayContextHolder().checkOrder(orderTransID, listener);
	}

	/**
	 * 删除登录取消的回调
	 * 
	 * @param cancelListener
	 */
	public static void removeLoginCancelListener(OnLoginCancelListener cancelListener) {
		// Counterpart of setLoginCancelListener, which adds to the SDK rather than replacing.
		ZHLoginSDK.getInstance().removeLoginCancelListener(cancelListener);
	}

	/**
	 * 删除登录监听
	 * 
	 * @param loginListener
	 */
	public static void removeLoginListener(OnLoginListener loginListener) {
		ZHLoginSDK.getInstance().removeLoginListener(loginListener);
	}

	/**
	 * 删除支付取消的回调
	 * 
	 * @param cancelListener
	 */
	public static void removePayCancelListener(OnPayCancelListener cancelListener) {
		PayManager.getInstance().removePayCancelListener(cancelListener);
	}

	/**
	 * 删除注册取消的回调
	 * 
	 * @param cancelListener
	 */
	public static void removeRegistCancelListener(OnRegistCancelListener cancelListener) {
		ZHLoginSDK.getInstance().removeRegistCancelListener(cancelListener);
	}

	/**
	 * 设置日志打印输出
	 * 
	 * @param enable
	 */
	public static void setLogEnable(boolean enable) {
		// Sets a static flag, so the setting applies to logging across the process.
		Logger2.enabled = enable;
	}

	/**
	 * 设置登录取消时用于监听的监听器
	 * 
	 * @param cancelListener
	 */
	public static void setLoginCancelListener(OnLoginCancelListener cancelListener) {
		// Despite the set name, this calls the SDK's add method, and removeLoginCancelListener
		// undoes it.
		ZHLoginSDK.getInstance().addLoginCancelListener(cancelListener);
	}

	/**
	 * 设置登录监听
	 * 
	 * @param loginListener
	 */
	public static void setLoginListener(OnLoginListener loginListener) {
		ZHLoginSDK.getInstance().addLoginListener(loginListener);
	}

	/**
	 * 设置支付页面取消后用于监听的监听器
	 * 
	 * @param cancelListener
	 */
	public static void setPayCancelListener(OnPayCancelListener cancelListener) {
		// The pay-cancel listener is held by PayManager, not ZHLoginSDK, and
		// removePayCancelListener undoes it.
		PayManager.getInstance().addPayCancelListener(cancelListener);
	}

	/**
	 * 设置注册取消时用于监听的监听器
	 * 
	 * @param cancelListener
	 */
	public static void setRegistCancelListener(OnRegistCancelListener cancelListener) {
		ZHLoginSDK.getInstance().addRegistCancelListener(cancelListener);
	}

	/**
	 * 检测当前的access token是否合法
	 */
	public static void checkTokenLegal(Context context, OnCheckTokenListener checkTokenListener) {
		// The token check runs through PayManager's statistics manager, and the result is reported
		// only through the listener.
		PayManager.getInstance().getStatisticsManager().checkToken(checkTokenListener);
	}

	/**
	 * 打开用户中心
	 * 
	 * @return 是否已打开用户中心
	 */
	public static boolean startUserCenter(Context context) {
		// The user center opens only for a logged-in user on a device PayUtils does not report as
		// a cloud device. It opens through the SDK's login call with a null listener, and the
		// method returns true only in that case.
		if (ZHLoginSDK.getInstance().isLogined() && !PayUtils.isCloudDevice()) {
			ZHLoginSDK.getInstance().login((OnLoginListener) null, context);
			return true;
		}
		return false;
	}

	/**
	 * 切换帐号
	 */
	public static void switchAccount(Context context) {
		// Account switching is forwarded to the SDK with the given context.
		ZHLoginSDK.getInstance().switchAccount(context);
	}
}
