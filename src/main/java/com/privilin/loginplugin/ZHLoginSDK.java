/*
 * Runs a login SDK as one process-wide instance covering initialization, update checks, account,
 * guest and phone login, logout and several account requests. Public calls such as init, login,
 * logOut, switchAccount and attachActivity create protocol objects that register this instance as
 * their TaskListener. Their asynchronous results come back through onResult, which picks a branch
 * by which protocol finished and by the integer state field: -2 before init, 2 idle, 4 login in
 * flight, 5 logged in, 6 login failed. UI work is not done here but posted as numbered messages to
 * handler and redDotHandler. init (or the restore path in attachActivity) must run first, because
 * it creates the application reference, the handlers and the protocols the other methods use.
 */
package com.privilin.loginplugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.veltefen.messagesdk.MessageSDK;
import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.Logger2;
import com.privilin.lib.Utils.TaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.activities.ZHLoginActivity;
import com.privilin.loginplugin.bean.LoginConfigBean;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.callback.OnCheckUpdateListener;
import com.privilin.loginplugin.callback.OnLoginCancelListener;
import com.privilin.loginplugin.callback.OnLoginListener;
import com.privilin.loginplugin.callback.OnRegistCancelListener;
import com.privilin.loginplugin.callback.OnTokenExpireListener;
import com.privilin.loginplugin.constants.ErrorCodes;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.db.UserDao;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.manager.MessageBridge;
import com.privilin.loginplugin.protocols.AlipaySignProtocol;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.loginplugin.protocols.EditPasswordProtocol;
import com.privilin.loginplugin.protocols.GetAlipaySignStatusProtocol;
import com.privilin.loginplugin.protocols.GetUserInfoProtocol;
import com.privilin.loginplugin.protocols.GetVoucherTotalNumProtocol;
import com.privilin.loginplugin.protocols.GuestLoginProtocol;
import com.privilin.loginplugin.protocols.InitProtocol;
import com.privilin.loginplugin.protocols.LoginProtocol;
import com.privilin.loginplugin.protocols.LogoutProtocol;
import com.privilin.loginplugin.protocols.PhoneRegisterProtocol;
import com.privilin.loginplugin.protocols.RegisterProtocol;
import com.privilin.loginplugin.protocols.WeChatLoginProtocol;
import com.privilin.loginplugin.resource.LocalizedStrings;
import com.privilin.loginplugin.transition.DeviceInfo;
import com.privilin.loginplugin.views.LoadingDialog;
import com.privilin.loginplugin.views.LoginDialog;
import com.privilin.loginplugin.views.NoticeDialog;
import com.privilin.loginplugin.views.ZHFloateWindow;
import com.privilin.payPlugin.PayManager;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.utils.ChannelReader;
import com.privilin.payPlugin.utils.CrashHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Implements TaskListener so one object can receive every protocol callback; onStart and onStop
 * are empty, so onResult carries all the behaviour.
 */
public final class ZHLoginSDK implements TaskListener {


	/**
	 * Copied into the ZHUserInfo singleton on login, guest login and registration, and overwritten
	 * from the init results in onResult.
	 */
	public boolean isSupportPrivilinCoin = true;

	/**
	 * Holds ZHActionCallback entries; getActionCallbacks hands out an array copy rather than the
	 * Vector itself.
	 */
	Vector actionCallbacks = new Vector();

	/**
	 * Filled by checkUpdate and emptied after every success or failure report, so each listener
	 * hears about one check only.
	 */
	Vector checkUpdateListeners = new Vector();

	/**
	 * Login listeners, kept free of nulls and duplicates by addToList; startLogin copies them into
	 * an array before notifying any of them.
	 */
	Vector loginListeners = new Vector();

	/**
	 * Read from ChannelReader during init and attach, and sent as channelID with each guest login
	 * request.
	 */
	String channel = "";

	/**
	 * Persisted in the "privilin_sdk" preferences under "initChannelID" by saveInitChannelId, and
	 * reloaded from there when the app is not an init start.
	 */
	private String initChannelId = "";

	public String assistPackage = "me.privilin.androidassist";

	public String privilinPackage = "com.haimayunwan";

	/**
	 * Login state: -2 until initSdk sets 2; startLogin sets 4, successful results set 5 and failed
	 * logins set 6. onResult accepts login results only in state 4, and handleLoginResult stores
	 * the value in AppInfo so attachActivity can restore it.
	 */
	int state = -2;

	/**
	 * Current user taken from the latest successful result, or restored from the first stored
	 * account in attachActivity.
	 */
	ZHUserInfo userInfo;

	ZHPayUserInfo payUserInfo;

	AppInfo appInfo;

	private DeviceInfo deviceInfo;

	UserRecordStore userRecordStore;

	ZHErrorInfo errorInfo;

	NoticeDialog noticeDialog;

	LoadingDialog loadingDialog;

	// 0：横屏，1：竖屏
	public static int screenOrientation = 1;

	/**
	 * Created in initSdk and again in attachActivity; onResult matches registration results
	 * against this exact object.
	 */
	private RegisterProtocol registerProtocol;

	private Vector loginCancelListeners = new Vector();

	private Vector registCancelListeners = new Vector();

	/**
	 * Set by setLoginPending and cleared only in attachActivity, which then shows the loading
	 * dialog and requests the sign status.
	 */
	private boolean loginPending;

	private boolean floatVisible;

	/**
	 * Replaced on every checkUpdate call, so onResult recognizes only the InitProtocol created by
	 * the latest call.
	 */
	InitProtocol initProtocol;
	private GetUserInfoProtocol userInfoProtocol;

	LoginDialog loginDialog;

	ZHFloateWindow floatWindow;

	private String phone = "";

	private String payCustomService = "";

	private String regPhone = "";

	private PhoneRegisterProtocol phoneRegisterProtocol;

	/**
	 * Context that sendEvent uses to start ZHLoginActivity; set on each startLogin call unless the
	 * login is deferred with loginType 1.
	 */
	Context loginContext;

	Context initContext;

	/**
	 * With 1, startLogin only saves the listener and context in loginConfigBean; with 2,
	 * attachActivity replays the saved request and resets the value to 0.
	 */
	public int loginType = 0;

	private LoginConfigBean loginConfigBean;

	/**
	 * Both this flag and hasSdkPackage come from the same PayUtils.isSdkPackage call in initSdk;
	 * attachActivity reads this one to decide whether tourist login may show.
	 */
	boolean isSdkPackage = false;

	/**
	 * Set once in initSdk; when true, MessageSDK and MessageBridge are wired in, logout and
	 * account switching are refused, and login reuses the singleton user.
	 */
	boolean cloudDevice = false;

	private boolean hasSdkPackage;

	public static boolean sdkReady;

	/**
	 * Reset to false by startLogin and handleLoginPending, and set to true by cancelLogin.
	 */
	boolean loginCancelled = false;

	private EditPasswordProtocol editPasswordProtocol;

	private LoginProtocol loginProtocol;

	Activity currentActivity;

	private IntentFilter messageFilter;

	/**
	 * Lazily created by getInstance; the static fields below are shared by every caller in the
	 * process.
	 */
	private static ZHLoginSDK instance;

	/**
	 * False by default and after initSdk; the InitProtocol result or the persisted AppInfo sets
	 * it, and it is forced false in assist or SDK-package environments.
	 */
	public static boolean showTouristLogin;

	public static boolean showWXLogin;

	public static String appWebviewUrl;

	/**
	 * Null until initApplication runs; attachActivity takes its restore branch while it is still
	 * null.
	 */
	static Application application;

	/**
	 * Per-user counter table; loadUserCounts and refreshUserCounts need it set by initSdk or
	 * attachActivity first.
	 */
	static UserDao userDao;

	private GetVoucherTotalNumProtocol voucherTotalProtocol;

	private AlipaySignProtocol alipaySignProtocol;

	/**
	 * ZHLoginEventHandler on the main looper, created by initHandler; every method that posts a
	 * message needs init or attachActivity to have run, or it is null.
	 */
	Handler handler;

	long time;

	private GuestLoginProtocol guestLoginProtocol;
	private GetAlipaySignStatusProtocol alipaySignStatusProtocol;
	/**
	 * Counts repeated sign-status queries; onResult re-queries once on a "0" status and resets to
	 * 0 once it reports a result.
	 */
	private int noPwdAuthCount;
	/**
	 * Created at most once by getRedDotHandler; receives message 2 after a voucher total arrives.
	 */
	private Handler redDotHandler;

	/**
	 * Returns null; this class stores no token-expire listener.
	 */
	public static OnTokenExpireListener getTokenExpireListener() {
		return null;
	}

	/**
	 * Private so getInstance is the only way to get an instance.
	 */
	private ZHLoginSDK() {
	}


	/**
	 * Synchronized so concurrent first calls still create a single instance.
	 */
	public static synchronized ZHLoginSDK getInstance() {

		if (instance == null) {
			instance = new ZHLoginSDK();
		}
		return instance;
	}

	public final DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	public final RegisterProtocol getRegisterProtocol() {
		return registerProtocol;
	}

	public final EditPasswordProtocol getEditPasswordProtocol() {
		return editPasswordProtocol;
	}

	/**
	 * Iterates the Vector directly, so a listener must not add or remove cancel listeners from
	 * inside onLoginCancel; Vector's iterator is fail-fast and would throw
	 * ConcurrentModificationException.
	 */
	public final void notifyLoginCancel() {

		if (!loginCancelListeners.isEmpty()) {

			for (OnLoginCancelListener listener : (Vector<OnLoginCancelListener>) loginCancelListeners) {
				listener.onLoginCancel();
			}
		}
	}

	/**
	 * Same pattern and the same iteration rule as notifyLoginCancel, for registration-cancel
	 * listeners.
	 */
	public final void notifyRegistCancel() {

		if (!registCancelListeners.isEmpty()) {

			for (OnRegistCancelListener listener : (Vector<OnRegistCancelListener>) registCancelListeners) {
				listener.onRegistCancel();
			}
		}
	}

	public final String getChannel() {

		return channel;
	}

	public final String getInitChannelId() {
		return initChannelId;
	}

	public final ZHPayUserInfo getPayUserInfo() {

		return payUserInfo;
	}

	public static ZHUserInfo getUserInfo() {

		return ZHUserInfo.getInstance();
	}

	/**
	 * Acts only in state 5 and returns true only then; in any other state nothing is stopped or
	 * sent and it returns false.
	 */
	private boolean doLogout() {

		Logger2.debug("logout state : " + state);

		boolean result = false;
		if (state == 5) {

			// 调用注销接口
			synchronized (this) {

				// Listeners are cleared before stopping, so a late result from an abandoned login
				// cannot reach onResult and change state.
				if (loginProtocol != null) {
					loginProtocol.clearListeners();
					loginProtocol.stop();
					loginProtocol = null;
				}

				if (guestLoginProtocol != null) {
					guestLoginProtocol.clearListeners();
					guestLoginProtocol.stop();
					guestLoginProtocol = null;
				}

				// 只有登录成功才会响应退出登录事件
				if (ZHUserInfo.getInstance().getUserId() != null) {

					LogoutProtocol logoutProtocol = new LogoutProtocol(
							application);

					String userId = ZHUserInfo.getInstance().getUserId();
					String token = getInstance().getUserRecordStore()
							.getToken();
					String appId = appInfo.appId;
					HashMap params = new HashMap();
					params.put("userId", userId);
					params.put("token", token);
					params.put("appId", appId);

					logoutProtocol.execute(params);

				}

				// State drops back to 2 inside the lock, before the background thread starts, so a
				// login started meanwhile is not refused as "already logged in".
				state = 2;
			}

			// 启动后台线程
			(new BackgroundThread(this)).start();
			result = true;
		}

		return result;
	}

	/**
	 * Returns a copy of the listener Vector, so callbacks may add or remove listeners while the
	 * caller walks the array.
	 */
	final OnLoginListener[] getLoginListeners() {

		OnLoginListener[] listeners = new OnLoginListener[loginListeners
				.size()];
		loginListeners.toArray(listeners);
		return listeners;
	}

	/**
	 * Makes sure the user has a row in userDao, seeding it with the fixed values shown if it is
	 * missing, so the four getIntColumn reads below always find a row. The counters land on the
	 * ZHUserInfo singleton, so that singleton must already hold the user.
	 */
	private static void loadUserCounts() {
		ZHUserInfo userInfo = ZHUserInfo.getInstance();
		if (!userDao.hasUser(userInfo.userId)){
			userDao.insertUser(userInfo.getUserId(), "1", "1", "0", "0");
		}
		userInfo.setRechargeRed(userDao.getIntColumn(userInfo.userId, "recharge_red"));
		userInfo.setVoucherNum(userDao.getIntColumn(userInfo.userId, "voucher_num"));
		userInfo.setPropNum(userDao.getIntColumn(userInfo.userId, "prop_num"));
		userInfo.setVipRedRound(userDao.getIntColumn(userInfo.userId, "vip_red"));
	}

	/**
	 * Same as loadUserCounts but seeds a missing row with different first two values; public so
	 * other classes can reload the counters.
	 */
	public static void refreshUserCounts() {
		ZHUserInfo userInfo = ZHUserInfo.getInstance();
		if (!userDao.hasUser(userInfo.userId)){
			userDao.insertUser(userInfo.getUserId(), "2", "2", "0", "0");
		}
		userInfo.setRechargeRed(userDao.getIntColumn(userInfo.userId, "recharge_red"));
		userInfo.setVoucherNum(userDao.getIntColumn(userInfo.userId, "voucher_num"));
		userInfo.setPropNum(userDao.getIntColumn(userInfo.userId, "prop_num"));
		userInfo.setVipRedRound(userDao.getIntColumn(userInfo.userId, "vip_red"));
	}

	/**
	 * The flags argument replaces any earlier flags, then the new-task flag is added on top; the
	 * float window is hidden first so it does not cover the login screen.
	 */
	final void sendEvent(int flags, Bundle bundle) {
		ZHLoginSDK sdk = this;
		ZHFloateWindow.getInstance().hide();
		Intent intent = new Intent();
		intent.setClass(sdk.loginContext, ZHLoginActivity.class);
		intent.setFlags(flags);
		intent.putExtras(bundle);
		// 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK; it is required because loginContext may be
		// an Application rather than an Activity.
		intent.addFlags(268435456);
		sdk.loginContext.startActivity(intent);
	}

	/**
	 * Each pending update listener is told of the failure once, then the list is emptied so the
	 * next checkUpdate starts with fresh listeners.
	 */
	final void reportError(ZHErrorInfo errorInfo, int code) {
		ZHLoginSDK sdk = this;
		for (int i = 0; i < sdk.checkUpdateListeners.size(); i++) {
			((OnCheckUpdateListener) sdk.checkUpdateListeners.get(i)).onCheckUpdateFailed(errorInfo, code);
		}
		sdk.checkUpdateListeners.removeAllElements();
	}

	/**
	 * The three flags are passed through unchanged to every listener, and the list is emptied
	 * afterwards as in reportError.
	 */
	final void handleUpdateResult(boolean first, boolean second, boolean third) {
		ZHLoginSDK sdk = this;
		for (int i = 0; i < sdk.checkUpdateListeners.size(); i++) {
			((OnCheckUpdateListener) sdk.checkUpdateListeners.get(i)).onCheckUpdateSuccess(first, second, third);
		}
		sdk.checkUpdateListeners.removeAllElements();
	}

	/**
	 * With loginType 1 the request is only stored for attachActivity to replay; otherwise it
	 * starts a password login when userInfo is given, reuses the singleton user on a cloud device,
	 * optionally adds a guest login, and for recover requests posts message -1 to the handler.
	 */
	private void startLogin(ZHUserInfo userInfo, String tag,
							OnLoginListener loginListener, boolean recover, Context context,boolean needGuestLogin) {

		if (loginType == 1) {
			loginConfigBean = new LoginConfigBean();
			loginConfigBean.setLoginListener(loginListener);
			loginConfigBean.setContext(context);
		} else {

			// 取消信号，（本次）没有收到；
			loginCancelled = false;

			loginContext = context;
			addToList(loginListener, this.loginListeners);

			// 收集登录监听列表的监听者
			OnLoginListener[] listeners = null;
			// listeners stays null when no listener is registered; the state rejections below then
			// do not apply, and the request falls through to a new LoginProtocol whatever the
			// state.
			if (!loginListeners.isEmpty()) {
				listeners = getLoginListeners();
			}

			// 尝试进行登录
			if (userInfo != null) {
				synchronized (this) {

					// 原有的登录监听器发出通知
					if (this.state==-2&&listeners != null) {
						for (int i = 0, size = listeners.length; i < size; i++) {
							OnLoginListener listener = listeners[i];
							if (listener != null) {
								ZHErrorInfo errorInfo = new ZHErrorInfo();
								errorInfo.code = ErrorCodes.codeSessionExpired;
								errorInfo.desc = Messages.msgNotInitialized;

								listener.onLoginFailed(errorInfo);
							}
						}
						return;
					}

					// In state 5 each listener is told the user is already logged in, and no
					// second login starts.
					if (this.state==5&&listeners != null) {
						for (int i = 0, size = listeners.length; i < size; i++) {
							OnLoginListener listener = listeners[i];
							if (listener != null) {
								ZHErrorInfo errorInfo = new ZHErrorInfo();
								errorInfo.code = ErrorCodes.codeNetworkError;
								errorInfo.desc = Messages.msgAlreadyLoggedIn;

								listener.onLoginFailed(errorInfo);
							}
						}
						return;
					}

					// In state 4 a login is already in flight, so this one is refused rather than
					// starting a second protocol.
					if (this.state==4&&listeners != null) {
						for (int i = 0, size = listeners.length; i < size; i++) {
							OnLoginListener listener = listeners[i];
							if (listener != null) {
								ZHErrorInfo errorInfo = new ZHErrorInfo();
								errorInfo.code = ErrorCodes.codeTimeout;
								errorInfo.desc = Messages.msgLoggingIn;

								listener.onLoginFailed(errorInfo);
							}
						}
						return;
					}

					// Clearing errorInfo and setting state 4 before the request matters: onResult
					// drops any login result that arrives outside state 4.
					errorInfo = null;

					state = 4;
					loginProtocol = new LoginProtocol(application);
					loginProtocol.addListener(this);
					loginProtocol.login(userInfo, tag);
				}
			} else if (cloudDevice) {
				if (loginProtocol == null) {
					loginProtocol = new LoginProtocol(application);
					loginProtocol.addListener(this);
				}
				if (state != 5) {
					state = 4;
					loginProtocol.login(ZHUserInfo.getInstance(), "");
				}
			}
			// Runs independently of the branches above, so a call with both userInfo and
			// needGuestLogin starts two requests; the guest result is matched by identity in
			// onResult.
			if (needGuestLogin) {
				// 尝试进行登录
				state = 4;

				guestLoginProtocol = new GuestLoginProtocol(application);
				guestLoginProtocol.addListener(this);

				HashMap params = new HashMap();
				params.put("appInfo", getInstance().appInfo);
				params.put("devInfo", getInstance().deviceInfo);
				params.put("channelID", getInstance().channel);
				params.put("netType", PayUtils.getNetworkType(application));
				params.put("timeMillis", "" + System.currentTimeMillis());

				guestLoginProtocol.execute(params);
			}

			// application is checked before the handler is touched, because both are set up
			// together by initSdk or attachActivity.
			if (!cloudDevice && recover) {

				if (application == null) {
					if (listeners != null) {
						for (int i = 0, size = listeners.length; i < size; i++) {
							OnLoginListener listener = listeners[i];
							if (listener != null) {
								ZHErrorInfo errorInfo = new ZHErrorInfo();
								errorInfo.code = ErrorCodes.codeSessionExpired;
								errorInfo.desc = Messages.msgNotInitialized;

								listener.onLoginFailed(errorInfo);
							}
						}
					}
					return;
				}

				// 0xffffffff is -1 as an int; it is the same message sendDismiss posts.
				handler.obtainMessage(0xffffffff).sendToTarget();
			}

			// Cleared so a deferred request saved earlier is not replayed after this direct login.
			loginConfigBean = null;
		}
	}

	/**
	 * Synchronized and ignores null and anything already present by equals, so adding the same
	 * listener twice keeps one entry.
	 */
	private synchronized void addToList(Object object, Vector list) {

		if (object != null && !list.contains(object)) {
			list.add(object);
		}
	}



	/**
	 * Needs appInfo set; an init start stores the given id and persists it with commit, while any
	 * other start loads the stored id, or "" when none was saved.
	 */
	private static void saveInitChannelId(String channelId, Context context) {
		if (getInstance().appInfo
				.isInitStartApp()) {
			getInstance().initChannelId = channelId;
			SharedPreferences sp = context
					.getSharedPreferences(
							"privilin_sdk",
							Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("initChannelID",
					getInstance().initChannelId);
			editor.commit();
		} else {
			SharedPreferences sp = context
					.getSharedPreferences(
							"privilin_sdk",
							Context.MODE_PRIVATE);
			getInstance().initChannelId = sp.getString(
					"initChannelID", "");
		}
	}

	/**
	 * Returns false with a null activity or when no Application was obtained; otherwise sets up
	 * the environment, the protocols and state 2, and returns true.
	 */
	private boolean initSdk(Activity activity, AppInfo appInfo,
							boolean horizontal) {

		boolean result = false;

		if (activity != null) {
			// 判断是否为SDK包
			isSdkPackage = PayUtils.isSdkPackage(activity);

			// 判断是否运行在云游环境里
			cloudDevice = PayUtils.isCloudDevice();

			// 判断是否带SDK包
			hasSdkPackage = PayUtils.isSdkPackage(activity);

			// Maps the flag to the static value: horizontal gives 0 (landscape), otherwise 1
			// (portrait).
			if (horizontal) {
				screenOrientation = 0;
			} else {
				screenOrientation = 1;
			}

			// 初始化应用环境
			initApplication(activity);

			// 确保有有效的Application对象
			if (application != null) {

				// 注册消息广播接收器
				if (messageFilter == null) {
					messageFilter = new IntentFilter();
					messageFilter.addAction(application.getPackageName()
							+ ".message");
					application.registerReceiver(new MessageBroadcast(this),
							messageFilter);
				}
				userInfoProtocol = new GetUserInfoProtocol(activity);
				userInfoProtocol.addListener(getInstance());
				userDao = UserDao.getInstance(activity);
				initFloatWindow(activity);

				showTouristLogin = false;

				// 安装应用程序错误的自动处理类
				CrashHandler.getInstance().init(application);

				// 初始化加解密组件
				ZHEngyptor.init(application);

				// 初始化消息处理对象
				initHandler(application);

				getRedDotHandler(application);
				channel = ChannelReader.getChannel(application);
				LocalizedStrings.getInstance(application).loadStrings();

				// 初始化同步
				synchronized (this) {

					// 使用初始化时传递的应用程序参数对象，没有则新建
					if (appInfo == null) {
						this.appInfo = new AppInfo(application);
					} else {
						this.appInfo = appInfo;
					}

					deviceInfo = new DeviceInfo(application);

					// The MessageSDK instance is looked up by package name and app id, so
					// setMessageHandler below reaches the instance created by MessageSDK.init.
					if (cloudDevice) {
						MessageSDK.init(this.appInfo.packageName, "", this.appInfo.appId);
						MessageSDK.getInstance(this.appInfo.packageName, "", this.appInfo.appId).setDebug(true);

						MessageBridge.init(application);

						MessageSDK
								.getInstance(this.appInfo.packageName, "", this.appInfo.appId)
								.setMessageHandler(MessageBridge.getInstance());

						addToList(null, actionCallbacks);

					}

					// 注册报文协议对象
					registerProtocol = new RegisterProtocol(application);
					registerProtocol.addListener(this);

					// 支付宝签约
					alipaySignProtocol = new AlipaySignProtocol(application);
					alipaySignProtocol.addListener(getInstance());

					// 获取支付宝免密码签约状态的接口
					alipaySignStatusProtocol = new GetAlipaySignStatusProtocol(application);
					alipaySignStatusProtocol.addListener(getInstance());

					// 修改密码报文协议对象
					editPasswordProtocol = new EditPasswordProtocol(application);
					editPasswordProtocol.addListener(this);

					// 获取平台币数量
					voucherTotalProtocol = new GetVoucherTotalNumProtocol(application);
					voucherTotalProtocol.addListener(this);

					// 手机快速登录/注册
					phoneRegisterProtocol = PayManager.getInstance().getChannelManager().getPhoneRegisterProtocol();
					phoneRegisterProtocol.addListener(this);

					// 记录日志
					DataAnalysisProtocol dataAnalysisProtocol = new DataAnalysisProtocol(application);
					dataAnalysisProtocol.trackEvent("0", "101", "",
							application);
				}

				// 变更状态
				state = 2;
				handler.obtainMessage(0xfffffffe).sendToTarget();


				(new SdkInitThread(this, activity))
						.start();

				result = true;
			}
		}

		return result;
	}

	/**
	 * Stores the activity's Application in the static field and initializes PayManager with it;
	 * initSdk and attachActivity both rely on this order.
	 */
	private static void initApplication(Activity activity) {

		application = activity.getApplication();

		PayManager.getInstance().init(application);
	}

	/**
	 * 处理登录结果
	 *
	 * @param result
	 *            登录结果
	 */
	private void handleLoginResult(TaskResult result) {

		// On success it asks for the voucher total, moves to state 5, copies id, token and name
		// into the pay user, records the account and loads counters before posting message 9. On
		// failure it moves to state 6, fills errorInfo and posts message 10.
		if (result.success) {
			VoucherBean voucherBean = new VoucherBean();

			voucherBean.setSearch_type("1");
			voucherBean.setVoucher_type("0");

			// Search type "1" and voucher type "0" are fixed here; the total comes back through
			// the voucherTotalProtocol branch of onResult.
			voucherTotalProtocol.requestVoucherTotal(voucherBean);

			// 登录成功，发送用户登录信息，并加入账号列表中
			state = 5;
			userInfo = (ZHUserInfo) result.data;
			ZHUserInfo.getInstance().isSupportPrivilinCoin = isSupportPrivilinCoin;
			payUserInfo = ZHPayUserInfo.getInstance();
			payUserInfo.setUserId(userInfo.userId);
			payUserInfo.setLoginToken(userInfo.loginToken);
			payUserInfo.setUserName(userInfo.userName);

			// 把最近登录的账号加入账号列表，并保存
			ZHUserInfo.setInstance(userInfo);
			// The account is added to the stored list and saved at once, so a restore in
			// attachActivity can find it.
			UserRecordStore.getInstance().addUser(userInfo);
			UserRecordStore.getInstance().save();

			// After setInstance the singleton is the object just received, so this local and the
			// field refer to the same user.
			ZHUserInfo userInfo = ZHUserInfo.getInstance();
			if (!userDao.hasUser(userInfo.userId)){
				userDao.insertUser(userInfo.getUserId(), "2", "2", "0", "0");
			}
			userInfo.setRechargeRed(userDao.getIntColumn(userInfo.userId, "recharge_red"));
			userInfo.setVoucherNum(userDao.getIntColumn(userInfo.userId, "voucher_num"));
			userInfo.setPropNum(userDao.getIntColumn(userInfo.userId, "prop_num"));
			userInfo.setVipRedRound(userDao.getIntColumn(userInfo.userId, "vip_red"));


			if (cloudDevice) {
				MessageSDK.getInstance(appInfo.packageName, "", appInfo.appId)
						.setUserID(ZHUserInfo.getInstance().getUserId());
			}

			// 手机端登录成功

			handler.obtainMessage(9).sendToTarget();
		} else {

			// 登陆失败
			state = 6;
			errorInfo = new ZHErrorInfo();
			errorInfo.code = result.code;
			errorInfo.desc = result.message;
			handler.obtainMessage(10)
					.sendToTarget();

			if (PayUtils.isCloudDevice()) {
				MessageBridge.getInstance().sendLoginFail(errorInfo);
			}
		}

		// Persisting state lets attachActivity restore logged-in or failed status when the static
		// fields are lost.
		appInfo.state = state;
		appInfo.save();
	}

	/**
	 * Synchronized like addToList; null is ignored, and removing an absent object leaves the list
	 * unchanged.
	 */
	private synchronized void removeFromList(Object object, Vector list) {

		if (object != null) {
			list.remove(object);
		}
	}

	/**
	 * Package-level entry that stores or reloads the init channel id; saveInitChannelId needs
	 * appInfo already set.
	 */
	static void prepareLoginSdk(String channelId, Context context) {
		saveInitChannelId(channelId, context);
	}

	public final void setChannel(String channel) {
		this.channel = channel;
	}

	public final void setInitChannelId(String initChannelId) {
		this.initChannelId = initChannelId;
	}

	/**
	 * Binds the float-window singleton to the given context and attaches a LoginActionListener;
	 * called again on restore to rebind it.
	 */
	private void initFloatWindow(Context context) {

		floatWindow = ZHFloateWindow.getInstance();
		floatWindow.setContext(context);
		floatWindow.init();
		floatWindow.setActionCallback(new LoginActionListener(this, context));

	}

	/**
	 * Using the main looper makes every message posted from background callbacks run on the UI
	 * thread; a null context leaves the old handler in place.
	 */
	private void initHandler(Context context) {

		if (context != null) {
			handler = new ZHLoginEventHandler(this, context.getMainLooper(),
					context);
		}
	}

	/**
	 * Persists the current state, removes the saved token, clears both user objects and the
	 * ZHUserInfo singleton, then posts message 1; sdk.handler must not be null.
	 */
	public static void doBackgroundWork(ZHLoginSDK sdk) {
		sdk.appInfo.state = sdk.state;
		sdk.appInfo.save();
		UserRecordStore.getInstance().setToken(null);
		UserRecordStore.getInstance().save();
		sdk.payUserInfo = null;
		sdk.userInfo = null;
		ZHUserInfo.clearInstance();
		Logger2.debug("send handler : " + sdk.handler.hashCode());
		sdk.handler.sendEmptyMessage(1);
		return;
	}

	/**
	 * Array copy of actionCallbacks, so callers can iterate while the Vector changes.
	 */
	final ZHActionCallback[] getActionCallbacks() {
		ZHActionCallback[] callbacks = new ZHActionCallback[actionCallbacks.size()];
		actionCallbacks.toArray(callbacks);
		return callbacks;
	}

	/**
	 * Only clears loginCancelled; the return value is always false.
	 */
	final boolean handleLoginPending() {
		loginCancelled = false;
		return false;
	}

	public final int getStatus() {
		return state;
	}

	/**
	 * Writes the state directly; because onResult accepts login results only in state 4, setting
	 * another value discards any login in flight.
	 */
	public final void setStatus(int status) {
		state = status;
	}

	/**
	 * Re-reads the store singleton on every call, so the field always matches what
	 * UserRecordStore.getInstance returns.
	 */
	public final UserRecordStore getUserRecordStore() {
		userRecordStore = UserRecordStore.getInstance();
		return userRecordStore;
	}

	public final ZHErrorInfo getErrorInfo() {
		return errorInfo;
	}

	public final AppInfo getAppInfo() {
		return appInfo;
	}

	public final void setAppInfo(AppInfo appinfo) {
		this.appInfo = appinfo;
	}

	public final void setUserInfo(ZHUserInfo userInfo) {
		this.userInfo = userInfo;
	}

	/**
	 * Registers the listener, creates a fresh InitProtocol and posts message 13 with loginType in
	 * arg1 and recoverLogin in obj. Needs the handler from initSdk; the InitProtocol result comes
	 * back through onResult.
	 */
	public final void checkUpdate(Context context,
							OnCheckUpdateListener checkUpdateListener, boolean recoverLogin,
							int loginType) {

		addToList(checkUpdateListener, checkUpdateListeners);

		initProtocol = new InitProtocol(context);
		initProtocol.addListener(getInstance());

		initContext = context;

		Message message = handler.obtainMessage();
		message.what = 13;
		message.arg1 = loginType;
		// The boolean is autoboxed into a Boolean for Message.obj.
		message.obj = recoverLogin;
		message.sendToTarget();
	}

	public final void addLoginListener(OnLoginListener loginListener) {
		addToList(loginListener, loginListeners);
	}

	public final void removeLoginListener(OnLoginListener loginListener) {
		removeFromList(loginListener, loginListeners);
	}

	public final void addLoginCancelListener(OnLoginCancelListener loginCancelListener) {

		addToList(loginCancelListener, loginCancelListeners);
	}

	public final void removeLoginCancelListener(
			OnLoginCancelListener loginCancelListener) {

		removeFromList(loginCancelListener, loginCancelListeners);
	}

	public final void addRegistCancelListener(
			OnRegistCancelListener registCancelListener) {

		addToList(registCancelListener, registCancelListeners);
	}

	public final void removeRegistCancelListener(
			OnRegistCancelListener registCancelListener) {

		removeFromList(registCancelListener, registCancelListeners);
	}

	public final boolean isLoginPending() {
		return loginPending;
	}

	/**
	 * There is no setter that clears the flag; attachActivity clears it when it acts on it.
	 */
	public final void setLoginPending() {
		this.loginPending = true;
	}

	public final boolean isFloatVisible() {
		return floatVisible;
	}

	public final void setFloatVisible(boolean floatVisible) {
		this.floatVisible = floatVisible;
	}

	public final String getPhone() {
		return phone;
	}

	public final String getPayCustomService() {
		return payCustomService;
	}

	public final String getRegPhone() {
		return regPhone;
	}

	/**
	 * Setting state 2 after stopping makes onResult ignore any result that still arrives, since
	 * login results count only in state 4.
	 */
	public final void cancelLogin() {

		this.loginCancelled = true;
		if (this.loginProtocol != null) {
			this.loginProtocol.stop();
		}
		if (this.guestLoginProtocol != null) {
			this.guestLoginProtocol.stop();
		}
		this.state = 2;
	}

	/** 变更状态:通知 actionCallbacks(消息 -2) */
	public final void notifyStatusChanged() {
		handler.obtainMessage(0xfffffffe).sendToTarget();
	}

	/**
	 * Posts message -1 (0xffffffff), the same message startLogin posts for a recover login.
	 */
	public final void sendDismiss() {
		handler.obtainMessage(0xffffffff).sendToTarget();
	}

	/**
	 * loadingDialog is created in attachActivity, so this must not run before the first attach.
	 */
	public final void showLoadingDialog() {
		loadingDialog.show();
	}

	/**
	 * Posts message 23, the same one onResult posts after two "0" sign-status answers.
	 */
	public final void sendRetryLogin() {
		Message message23 = handler.obtainMessage();
		message23.what = 23;
		message23.sendToTarget();
	}

	public final void sendEmptyMessage24() {
		handler.sendEmptyMessage(24);
	}

	/**
	 * Sends user id and app id; onResult turns the reply into message 20 with the data or message
	 * 21 with the error text.
	 */
	public final void requestAlipaySign() {
		AlipaySignProtocol protocol = this.alipaySignProtocol;
		String userId = ZHUserInfo.getInstance().getUserId();
		HashMap localHashMap = new HashMap();
		localHashMap.put("userId", userId);
		localHashMap.put("appId",
				getInstance().appInfo.appId);

		protocol.execute(localHashMap);
	}

	/**
	 * Records the activity and, when application is still null, rebuilds everything from persisted
	 * AppInfo and UserRecordStore; otherwise, when logged in, it refreshes the float window and
	 * red dot. Finally it replays a deferred login when loginType is 2.
	 */
	public final void attachActivity(Activity activity) {

		currentActivity = activity;
		// Created only with the first attached activity; later activities reuse this dialog.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(activity);
			loadingDialog.hideButtons();
			loadingDialog.show();
			loadingDialog.hideMessage();
			loadingDialog.dismiss();
		}

		// On cloud devices MessageBridge is pointed at the newest activity on every attach.
		if (cloudDevice) {
			MessageBridge.setContext(activity);
		}

		if (application == null) {

			if (activity != null) {

				initApplication(activity);
				userDao = UserDao.getInstance(activity);
				initFloatWindow(activity);

				// A pending login or visible float window hides the window; a pending login also
				// shows the loading dialog and queries the sign status, whose answer onResult
				// turns into message 21, 22 or 23.
				if (loginPending || floatVisible) {
					ZHFloateWindow.getInstance().hide();
					if (loginPending) {
						loginPending = false;
						loadingDialog.show();
                        noticeDialog = new NoticeDialog(activity);

						// alipaySignStatusProtocol is created only in initSdk, so this call
						// depends on init having run earlier on this instance.
						alipaySignStatusProtocol.requestSignStatus(ZHUserInfo.getInstance().getUserId());
					}
				}

				// 安装应用程序错误的自动处理类
				CrashHandler.getInstance().init(application);

				// The loaded AppInfo replaces the field, and screen orientation and state are
				// restored from it.
				appInfo = AppInfo
						.load(activity);

				userRecordStore = UserRecordStore.getInstance()
						.loadState(activity);

				screenOrientation = appInfo.screenOrientation;

				state = appInfo.state;

				// Tourist login keeps the persisted server choice only outside SDK packages and
				// assist apps; otherwise it is off.
				if (!isSdkPackage && !PayUtils.isAssistApp(application)) {

					showTouristLogin=appInfo.showTouristLogin;

				} else {
					showTouristLogin = false;
				}

				// 初始化加解密组件
				ZHEngyptor.init(application);

				initHandler(application);

				getRedDotHandler(application);

				channel = ChannelReader.getChannel(application);
				LocalizedStrings.getInstance(application).loadStrings();

				synchronized (this) {
					deviceInfo = new DeviceInfo(application);

					// 注册报文协议对象
					registerProtocol = new RegisterProtocol(application);
					registerProtocol.addListener(this);

					// 修改密码报文协议对象
					editPasswordProtocol = new EditPasswordProtocol(application);
					editPasswordProtocol.addListener(this);

					// 获取平台币数量
					voucherTotalProtocol = new GetVoucherTotalNumProtocol(application);
					voucherTotalProtocol.addListener(this);

					// 手机快速登录/注册
					phoneRegisterProtocol = PayManager.getInstance()
							.getChannelManager().getPhoneRegisterProtocol();
					phoneRegisterProtocol.addListener(this);

					// The first stored account becomes the current user and its id, name and token
					// are copied into the pay user.
					if (UserRecordStore.getInstance().getUserList() != null
							&& UserRecordStore.getInstance().getUserList()
							.size() > 0) {
						userInfo = (ZHUserInfo) UserRecordStore.getInstance().getUserList()
								.get(0);
						ZHUserInfo.setInstance(userInfo);
						payUserInfo = ZHPayUserInfo.getInstance();
						payUserInfo.setUserName(userInfo.userName);
						payUserInfo.setUserId(userInfo.userId);
						payUserInfo.setLoginToken(userInfo.loginToken);
					}

				}

				// Stores the channel read above, or reloads the saved one, as saveInitChannelId
				// decides from appInfo.
				saveInitChannelId(channel, activity);
			}
		} else {

			// Only a logged-in session (state 5) touches the float window here; other states leave
			// it as it is.
			if (state == 5) {
				floatWindow.resume();// 恢复
				floatWindow.setContext(activity);
				if (userInfoProtocol != null) {
					userInfoProtocol.requestUserInfo();
				}
				SharedPreferences sp = activity.getSharedPreferences("HMVIP",
						Context.MODE_PRIVATE);
				sp.getBoolean("vipVisible", true);
				// The red dot shows when the recharge or VIP counter equals 1, or when the
				// in-memory voucher count exceeds the stored one; for example, 5 vouchers in
				// memory against 3 stored shows the dot.
				if (ZHUserInfo.getInstance()
						.getRechargeRed() == Integer
						.parseInt("1")
						|| ZHUserInfo.getInstance().getVipRedRound() == Integer
						.parseInt("1")
						|| ZHUserInfo.getInstance().getVoucherNum() > userDao.getIntColumn(ZHUserInfo.getInstance().getUserId(), "voucher_num")) {
					floatWindow.setRedDotVisible(true);
				} else {
					floatWindow.setRedDotVisible(false);
				}

				floatWindow.invalidate();

				Resources resources = application.getResources();
				Configuration configuration = resources.getConfiguration();
				// Compares the current orientation with the expected one (1 means portrait,
				// otherwise landscape). For example, with screenOrientation 0, a landscape device,
				// floatVisible true and no cloud device, the window is hidden; any mismatch shows
				// it.
				if (configuration.orientation == (screenOrientation != 1 ? Configuration.ORIENTATION_LANDSCAPE
						: Configuration.ORIENTATION_PORTRAIT)
						&& (loginPending || floatVisible) && !cloudDevice) {
					floatWindow.hide();
					if (loginPending) {
						loginPending = false;
						loadingDialog.show();
                        noticeDialog = new NoticeDialog(activity);

						alipaySignStatusProtocol.requestSignStatus(ZHUserInfo.getInstance().getUserId());
					}
				} else {
					floatWindow.show();
				}
			}
		}

		// 弹框登录时，继续之前保存的登录
		if (loginType == 2) {
			// 获取登陆时保存的信息
			LoginConfigBean configBean = getInstance().loginConfigBean;
			// 清理
			getInstance().loginType = 0;

			// loginType was reset to 0 just above, so the saved request is replayed once, through
			// PayUtils.startLogin.
			if (configBean != null) {
				PayUtils.startLogin(configBean.getLoginListener(), configBean.getContext());
			}
		}
	}

	public final boolean isCloudDevice() {
		return cloudDevice;

	}

	public final boolean hasSdkPackage() {
		return hasSdkPackage;
	}

	/**
	 * Builds AppInfo from the activity and appId, runs initSdk, then checkUpdate; the order
	 * matters because checkUpdate posts to the handler that initSdk creates. Returns initSdk's
	 * result.
	 */
	public final boolean init(Activity activity, String appId,
						boolean horizontal, OnCheckUpdateListener checkUpdateListener,
						boolean recoverLogin, int loginType) {

		boolean result = false;

		// 使用传入的appId创建应用程序参数对象并初始化
		AppInfo defaultAppInfo = new AppInfo(activity, appId);
		result = initSdk(activity, defaultAppInfo, horizontal);
		checkUpdate(activity, checkUpdateListener, recoverLogin, loginType);
		return result;
	}

	/**
	 * Explicit-user login; recover is false, so no message -1 is posted.
	 */
	public final void login(ZHUserInfo userInfo, String tag,
					  OnLoginListener loginListener, Context context,boolean needGuestLogin) {
		startLogin(userInfo, tag, loginListener, false, context,needGuestLogin);
	}

	public final void login(OnLoginListener loginListener, Context context) {
		// No user is given and recover is true, so apart from the cloud-device case it posts
		// message -1 and starts no protocol here.
		startLogin(null, "", loginListener, true, context,false);
	}

	public final boolean isLogined() {
		return state == 5;
	}

	/**
	 * On a cloud device it returns false without logging out; otherwise it returns doLogout's
	 * result.
	 */
	public final boolean logOut() {
		if (PayUtils.isCloudDevice()) {
			return false;
		}

		return doLogout();
	}

	public final void switchAccount(Context context) {
		if (PayUtils.isCloudDevice()) {
			return;
		}

		// The null listener is ignored by addToList, so existing login listeners receive the new
		// login's outcome.
		doLogout();
		startLogin(null, "", null, true, context,false);

	}

	public final void onPause() {

		if (floatWindow != null) {
			floatWindow.hide();
		}
		// loadingDialog must exist, so onPause needs a prior attachActivity.
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}



	/**
	 * Synchronized lazy creation; the context matters only on the first call, later calls return
	 * the same handler.
	 */
	public final synchronized Handler getRedDotHandler(Context context) {
		if (redDotHandler == null) {
			redDotHandler = new ZHRedDotHandler(this, context.getMainLooper());
		}
		return redDotHandler;
	}



	@Override
	public final void onStart() {

	}

	@Override
	public final void onStop() {

	}

	/**
	 * Branches are tried in order and the first match wins, mostly by comparing the task with the
	 * stored protocol fields, so a protocol replaced since its request no longer matches its own
	 * result.
	 */
	@Override
	public final void onResult(AsyncTask task, TaskResult result) {
		// Login results count only while state is 4; a result after cancelLogin or logout is
		// dropped.
		if (this.loginProtocol == task && this.state == 4) {
			handleLoginResult(result);
		} else if ((task instanceof WeChatLoginProtocol)
				&& this.state == 4) {
			handleLoginResult(result);
		} else if (this.guestLoginProtocol == task
				&& this.state == 4) {
			if (result.success) {
				this.state = 5;

				userInfo = (ZHUserInfo) result.data;

				ZHUserInfo.getInstance().isSupportPrivilinCoin = isSupportPrivilinCoin;

				payUserInfo = ZHPayUserInfo.getInstance();
				payUserInfo.setUserId(userInfo.userId);
				payUserInfo.setLoginToken(userInfo.loginToken);
				payUserInfo.setUserName(userInfo.userName);

				loadUserCounts();

				if (cloudDevice) {
					MessageSDK.getInstance(appInfo.packageName, "", appInfo
							.appId).setUserID(
							ZHUserInfo.getInstance().getUserId());
				}
				handler.obtainMessage(9).sendToTarget();
			} else {
				this.state = 6;

				errorInfo = new ZHErrorInfo();
				errorInfo.code = result.code;
				errorInfo.desc = result.message;

				handler.obtainMessage(10).sendToTarget();
			}

			appInfo.state = state;
			appInfo.save();
		} else if (this.alipaySignProtocol == task) {
			if (result.success) {
				Message message20 = handler.obtainMessage();
				message20.obj = result.data;
				message20.what = 20;
				message20.sendToTarget();
			} else {
				Message message21 = handler.obtainMessage();
				message21.obj = result.message;
				message21.what = 21;
				message21.sendToTarget();
			}
		} else if (this.alipaySignStatusProtocol == task) {
			if (result.success) {
				// Trace: a first "0" status with the count at 0 re-queries and sets the count to
				// 1; a second "0" posts message 23 and resets it; any other status posts message
				// 22 and resets it.
				if ("0".equals(ZHUserInfo.getInstance().getAliNoPwdAuth()) && noPwdAuthCount <= 0) {
					alipaySignStatusProtocol.requestSignStatus(ZHUserInfo.getInstance().getUserId());
					noPwdAuthCount++;
				} else if ("0".equals(ZHUserInfo.getInstance().getAliNoPwdAuth()) && noPwdAuthCount == 1) {
					Message message23 = handler.obtainMessage();
					message23.what = 23;
					message23.sendToTarget();
					noPwdAuthCount = 0;
				} else {
					Message message22 = handler.obtainMessage();
					message22.what = 22;
					message22.sendToTarget();
					noPwdAuthCount = 0;
				}
			} else {
				Message message21 = handler.obtainMessage();
				message21.obj = result.message;
				message21.what = 21;
				message21.sendToTarget();

				// currentActivity comes from attachActivity, so a failed status query needs an
				// attached activity to dismiss the dialog.
				currentActivity.runOnUiThread(new DismissDialogRunnable(this));
			}
		} else if (this.phoneRegisterProtocol == task) {
			// Only success is handled; the phone-registered account is stored and counters loaded
			// before message 9.
			if (result.success) {
				this.state = 5;
				this.userInfo = ((ZHUserInfo) result.data);

				this.payUserInfo = ZHPayUserInfo.getInstance();
				this.payUserInfo.setUserId(this.userInfo.userId);
				this.payUserInfo.setLoginToken(this.userInfo.loginToken);
				this.payUserInfo.setUserName(this.userInfo.userName);

				UserRecordStore.getInstance().addUser(this.userInfo);
				UserRecordStore.getInstance().save();

				loadUserCounts();

				handler.obtainMessage(9).sendToTarget();
				this.appInfo.state = state;
				this.appInfo.save();
			}

		} else if ((task == null)) {
			// 初始化结果处理
			synchronized (this) {
				// Init results delivered with a null task always leave state at 2; success also
				// replaces userInfo and its coin-support flag, failure fills errorInfo.
				if (result.success) {
					// 初始化成功
					this.userInfo = ((ZHUserInfo) result.data);

					this.isSupportPrivilinCoin = this.userInfo.isSupportPrivilinCoin;

					this.state = 2;

				} else {
					// 初始化失败
					this.state = 2;

					this.errorInfo = new ZHErrorInfo();
					this.errorInfo.code = result.code;
					this.errorInfo.desc = result.message;
				}
			}

			if (task != null) {
				((InitProtocol) task).clearListeners();
			}

			handler.obtainMessage(0xfffffffe).sendToTarget();
		} else if (task == this.editPasswordProtocol) {
			// Re-saves the account only when logged in and the changed user name equals the
			// current one.
			if ((this.state == 5)
					&& (result.success)) {
				HashMap data = (HashMap) result.data;
				if ((ZHUserInfo.getInstance().getUserName() != null)
						&& (data.get("userName") != null)) {
					if (ZHUserInfo
							.getInstance()
							.getUserName()
							.equals(data.get("userName"))) {
						UserRecordStore.getInstance().addUser(userInfo);
						UserRecordStore.getInstance().save();
					}
				}
			}
		} else if ((task == this.registerProtocol) && (this.state == 2 || this.state == 6) && result.success) {
			try {
					synchronized (this) {
						this.userInfo = (ZHUserInfo) result.data;
						ZHUserInfo.getInstance().isSupportPrivilinCoin = this.isSupportPrivilinCoin;

						this.payUserInfo = ZHPayUserInfo.getInstance();
						this.payUserInfo.setUserName(ZHUserInfo.getInstance()
								.userName);
						this.payUserInfo.setUserId(ZHUserInfo.getInstance()
								.userId);
						this.payUserInfo.setLoginToken(ZHUserInfo.getInstance()
								.loginToken);

						loadUserCounts();
						this.state = 5;

						UserRecordStore.getInstance().addUser(
								ZHUserInfo.getInstance());
						UserRecordStore.getInstance().save();
					}

					handler.obtainMessage(9).sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if ((task == this.initProtocol)) {
			//init成功
			if (result.success) {
				this.isSupportPrivilinCoin = ZHUserInfo.getInstance().isSupportPrivilinCoin;
				HashMap resultMap = (HashMap) result.data;

				// These casts unbox, so the result map must carry isForceUpdate, isTestMode,
				// isDataExsit, isShowTouristLogin and isShowWXLogin as Booleans; a missing key
				// throws NullPointerException.
				boolean isForceUpdate = ((Boolean) resultMap.get("isForceUpdate")).booleanValue();
				String newVersion = (String) resultMap.get("version");
				boolean isTestMode = ((Boolean) resultMap.get("isTestMode")).booleanValue();
				boolean isDataExsit = ((Boolean) resultMap.get("isDataExsit")).booleanValue();
				appWebviewUrl = (String) resultMap.get("app_webview_url");
				String clientData = (String) resultMap.get("clientData");
				List messageInfos = (List) resultMap.get("messageInfos");

				HashMap data = new HashMap();
				data.put("isForceUpdate", Boolean.valueOf(isForceUpdate));
				data.put("isTestMode", Boolean.valueOf(isTestMode));
				data.put("isDataExsit", Boolean.valueOf(isDataExsit));

				// Test mode always needs an update; otherwise the version is compared only when
				// isDataExsit is true, and false remains when neither holds.
				boolean isNeedUpdate = false;
				if (isTestMode) {
					isNeedUpdate = true;
				} else if (isDataExsit) {
					isNeedUpdate = PayUtils.needsUpdate(application, newVersion);
				}

				data.put("clientData", clientData);

				data.put("app_webview_url", appWebviewUrl);

				data.put("isNeedUpdate", Boolean.valueOf(isNeedUpdate));

				data.put("messageInfos", messageInfos);

				this.phone = ((String) resultMap.get("phone"));

				this.payCustomService = ((String) resultMap.get("pay_custom_service"));

				this.regPhone = ((String) resultMap.get("regPhone"));

				TelephonyManager tm = (TelephonyManager) application
						.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
					this.regPhone.equals("");
				}

				boolean isDroid4x = com.alipay.android.app.b.b.getModel().equals(
						"Droid4X");
				if (!isDroid4x) {
					PayUtils.isAssistApp(application);
				}

				// In an assist environment both tourist and WeChat login are turned off; elsewhere
				// the server flags decide.
				boolean isAssistEnv = PayUtils.isAssistApp(application);
				if (isAssistEnv) {
					showTouristLogin = false;
				} else {
					showTouristLogin = ((Boolean) resultMap
							.get("isShowTouristLogin")).booleanValue();
				}

				isAssistEnv = PayUtils.isAssistApp(application);
				if (isAssistEnv) {
					showWXLogin = false;
				} else {
					showWXLogin = ((Boolean) resultMap
							.get("isShowWXLogin")).booleanValue();
				}

				// Saved in AppInfo so the restore branch of attachActivity can read
				// showTouristLogin again.
				this.appInfo.showTouristLogin = showTouristLogin;

				this.appInfo.showWXLogin = showWXLogin;
				this.appInfo.save();

				// Success posts message 12 with the rebuilt map; failure posts message 11 with the
				// whole TaskResult.
				Message message = this.handler.obtainMessage();
				message.what = 12;
				message.obj = data;
				message.sendToTarget();

			} else {

				Message message = this.handler.obtainMessage();
				message.what = 11;
				message.obj = result;
				message.sendToTarget();
			}
		} else if (task == voucherTotalProtocol) {
			if (result.success) {
				// The total arrives as a string; a non-numeric value makes parseInt throw
				// NumberFormatException.
				String voucher_total = (String) result.data;
				ZHUserInfo.getInstance()
						.setVoucherNum(Integer.parseInt(voucher_total));
				userInfo = ZHUserInfo.getInstance();
				// Message 2 on redDotHandler follows the voucher update, so the red dot can be
				// re-evaluated with the new count.
				Message message = redDotHandler.obtainMessage();
				message.what = 2;
				redDotHandler.sendMessage(message);
			}
		} else if (task == userInfoProtocol){
			if (result.success) {
				// Posted to the main-looper handler, so the view refresh runs on the UI thread.
				handler.post(new InvalidateViewRunnable(this));
			}
		}
	}

}
