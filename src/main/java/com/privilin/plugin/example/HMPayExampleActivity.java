/*
 * A sample host activity. It builds a column of buttons in code, one for each ACTIONS entry, and a
 * log TextView below them. onCreate initialises HMPay after setting its listeners, and onResume
 * and onPause pass the lifecycle to the SDK. Every SDK callback and every direct return value goes
 * through record(). record() adds the line to the public events list and appends it to the log
 * TextView.
 */
package com.privilin.plugin.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHPayUserInfo;
import com.privilin.loginplugin.callback.OnCheckTokenListener;
import com.privilin.loginplugin.callback.OnCheckUpdateListener;
import com.privilin.loginplugin.callback.OnLoginCancelListener;
import com.privilin.loginplugin.callback.OnLoginListener;
import com.privilin.loginplugin.callback.OnRegistCancelListener;
import com.privilin.plugin.privilin.HMPay;

import java.util.ArrayList;
import java.util.List;

/**
 * 接入示例：游戏的入口 Activity 如何使用 HMPay。onCreate 中初始化并检测更新，onResume/onPause
 * 中通知 SDK，点按钮时调用登录、注销、切换账号、用户中心和 token 检测。回调结果记在 events 里并显示。
 */
public class HMPayExampleActivity extends Activity implements View.OnClickListener, OnCheckUpdateListener,
		OnLoginListener, OnLoginCancelListener, OnRegistCancelListener, OnCheckTokenListener {

	/**
	 * The position in this array sets each button's id and so its branch in onClick. For example,
	 * "检测token" at index 4 gets id 5 and calls checkTokenLegal, so reordering the array changes
	 * which call each label makes.
	 */
	public static final String[] ACTIONS = { "登录", "注销", "切换账号", "用户中心", "检测token", "用户信息" };

	public final List<String> events = new ArrayList<String>();

	private TextView log;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < ACTIONS.length; i++) {
			Button button = new Button(this);
			// Ids start at 1, so index i maps to case i + 1 in onClick.
			button.setId(i + 1);
			button.setText(ACTIONS[i]);
			button.setOnClickListener(this);
			layout.addView(button);
		}
		// log is created before init runs, because the record call after init appends to it.
		log = new TextView(this);
		layout.addView(log);
		setContentView(layout);

		HMPay.setLogEnable(true);
		// The login, login-cancel and register-cancel listeners are all set before HMPay.init is
		// called.
		HMPay.setLoginListener(this);
		HMPay.setLoginCancelListener(this);
		HMPay.setRegistCancelListener(this);
		// appId 为空时使用 AndroidManifest 中的 meta-data HMKey
		boolean ok = HMPay.init(this, false, null, this, false, HMPay.CHECKUPDATE_FAILED_SHOW_CANCLEANDSURE);
		record("init " + ok);
	}

	@Override
	protected void onResume() {
		super.onResume();
		HMPay.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		HMPay.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 1:
			HMPay.login(this, this);
			break;
		case 2:
			// The boolean that logOut returns is recorded; the onLogOut callback records
			// separately if it fires.
			record("logOut " + HMPay.logOut());
			break;
		case 3:
			HMPay.switchAccount(this);
			break;
		case 4:
			record("startUserCenter " + HMPay.startUserCenter(this));
			break;
		case 5:
			HMPay.checkTokenLegal(this, this);
			break;
		case 6:
			ZHPayUserInfo user = HMPay.getUserInfo();
			record("isLogined " + HMPay.isLogined() + ", user "
					+ (user == null ? null : user.getUserId() + " " + user.getUserName()));
			break;
		default:
			break;
		}
	}

	/**
	 * Every record goes to both places, so events and the on-screen log always hold the same lines
	 * in the same order.
	 */
	private void record(String event) {
		events.add(event);
		log.append(event + "\n");
	}

	@Override
	public void onCheckUpdateSuccess(boolean needUpdate, boolean forceUpdate, boolean isTest) {
		record("onCheckUpdateSuccess need=" + needUpdate + " force=" + forceUpdate + " test=" + isTest);
	}

	@Override
	public void onCheckUpdateFailed(ZHErrorInfo errorInfo, int showType) {
		record("onCheckUpdateFailed " + errorInfo.code + " " + errorInfo.desc + " type=" + showType);
	}

	@Override
	public void onLoginSuccess(ZHPayUserInfo userInfo) {
		record("onLoginSuccess " + userInfo.getUserId() + " " + userInfo.getUserName() + " token="
				+ userInfo.getLoginToken());
	}

	@Override
	public void onLoginFailed(ZHErrorInfo errorInfo) {
		record("onLoginFailed " + errorInfo.code + " " + errorInfo.desc);
	}

	@Override
	public void onLogOut() {
		record("onLogOut");
	}

	@Override
	public void onLoginCancel() {
		record("onLoginCancel");
	}

	@Override
	public void onRegistCancel() {
		record("onRegistCancel");
	}

	@Override
	public void onCheckTokenSuccess(String status) {
		record("onCheckTokenSuccess " + status);
	}

	@Override
	public void onCheckTokenFailed(ZHErrorInfo errorInfo) {
		record("onCheckTokenFailed " + errorInfo.code + " " + errorInfo.desc);
	}
}
