/*
 * Builds the SDK login screen and routes its actions. onCreateView picks a layout from the mode
 * given to newInstance, binds the widgets and makes this fragment the click listener for each
 * button. onClick checks the typed input and sends password logins through mHttpService with
 * request id 257. It hands the register, password-retrieval, close and some quick-login actions to
 * the LoginFragmentListener. Results come back to handleSuccessMessage, which parses them by
 * request id and passes successful accounts to the same listener. The listener must be set with
 * setOnLoginFragmentListener before onCreate runs, or onCreate throws.
 */
package com.selrovan.usersdk;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class YYHLoginFragment extends YYHFragment implements View.OnClickListener {
	private ImageView closeButton;
	EditText usernameInput;
	EditText passwordInput;
	private Button loginButton;
	ImageView accountArrow;
	private ListView accountList;
	private AccountListAdapter accountAdapter;
	private List savedAccounts;
	private ImageView qqLoginButton;
	private ImageView weiboLoginButton;
	private TextView quickLoginView;
	private TextView registView;
	private TextView retrievePasswordView;
	private LoginFragmentListener loginListener;
	private boolean loginInProgress = false;
	private boolean accountListShown = false;
	private boolean quickLoginMode = false;
	private int loginMode;
	/**
	 * Collapses the saved-account drop-down (8 is View.GONE) and turns the arrow back down,
	 * keeping the icon in step with the flag onClick reads.
	 */
	final void hideAccountList() {
		this.accountListShown = false;
		this.accountList.setVisibility(8);
		this.accountArrow.setImageResource(ResUtils.getDrawable("yyh_arrow_down"));
	}
	/**
	 * Saves the credentials with the current time through AccountHistory, the same store
	 * onCreateView reads savedAccounts from.
	 */
	private static void recordAccount(String username, String password) {
		AccountHistory accountHistory = new AccountHistory();
		accountHistory.username=username;
		accountHistory.password=password;
		accountHistory.time = System.currentTimeMillis();
	    AccountHistory.save(accountHistory);
	}
	
	/**
	 * The mode ends up in loginMode in onCreateView: 0 selects the yyh_fragment_login_l layout,
	 * and any other value selects yyh_fragment_login.
	 */
	public static YYHLoginFragment newInstance(int mode) {
		YYHLoginFragment fragment = new YYHLoginFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("arg_param", mode);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected void handleErrorMessage(Message message) {
		// Every failed request, whatever its id, gets the same generic network-error toast.
		LogUtils.e("YYHLoginFragment", "handleErrorMessage...");
		GlobalUtils.showToast(mActivity, "网络错误");
	}

	@Override
	protected void handleSuccessMessage(Message message) {
		// message.obj carries the queued request: requestId tells which call this reply answers,
		// and result holds the raw response text.
		HttpManager.QueuedRequest request = (HttpManager.QueuedRequest) message.obj;
		switch (request.requestId) {
		default:
			return;
		// Password login, sent by onClick with id 257 for both normal and quick login;
		// quickLoginMode decides which login way is recorded.
		case 257:
			LoginResponse loginResponse = ResponseParser.parseLogin((String) request.result);
			// Status 0 is the only success. A null parse shows a fixed failure text; otherwise the
			// server's own message is shown.
			if ((loginResponse != null) && (loginResponse.status == 0)) {
				LogUtils.e("YYHLoginFragment", "login success..");
				Account account = loginResponse.account;
				// Only the quick path also sets loginWay on the account object itself before
				// handing it on.
				if (quickLoginMode) {
					account.loginWay = "way_quicklogin";
					ResponseParser.recordLoginWay(account, "way_quicklogin");
				} else {
					ResponseParser.recordLoginWay(account, "way_login");
				}
				loginListener.onLoginSuccess(account);
			}else {
				LogUtils.e("YYHLoginFragment", "login error..");
				GlobalUtils.showToast(mActivity, (loginResponse == null ? "登录失败" : loginResponse.message));
			}
			return;
		// Both ids share one handler, and the result is recorded as a third-party login.
		case 258:
		case 259:
			LoginResponse thirdLoginResponse = ResponseParser.parseLogin((String) request.result);
			if ((thirdLoginResponse != null) && (thirdLoginResponse.status == 0)) {
				LogUtils.e("YYHLoginFragment", "third login success..");
				Account thirdAccount = thirdLoginResponse.account;
				ResponseParser.recordLoginWay(thirdAccount, "way_third");
				loginListener.onLoginSuccess(thirdAccount);
			}else {
				LogUtils.e("YYHLoginFragment", "third login error..");
				GlobalUtils.showToast(mActivity, (thirdLoginResponse == null ? "登录失败" : thirdLoginResponse.message));
			}
			return;
		case 260:
			// Creating a quick-login account does not log in. It fills in the username, prompts
			// for a 6 to 18 character password and stores the name so a later quick-login click
			// can find it.
			LoginResponse createResponse = ResponseParser.parseLogin((String) request.result);
			if ((createResponse != null) && (createResponse.status == 0)) {
				Account quickAccount = createResponse.account;
				usernameInput.setText(quickAccount.userName);
				passwordInput.setHint("设置密码：6~18位");
				PrefUtil.putString("yyh_quick_login_username",
						quickAccount.userName);
			}else {
				LogUtils.e("YYHLoginFragment", "create quick login accout faild..");
				GlobalUtils.showToast(mActivity, "创建快速登录帐号失败，请重试");
			}
			return;
			
		case 261:
			LoginResponse resetResponse = ResponseParser.parseLogin((String) request.result);
			if ((resetResponse != null) && (resetResponse.status == 0)) {
				Account resetAccount = resetResponse.account;
				ResponseParser.recordLoginWay(resetAccount, "way_quicklogin");
				// The per-user flag key is the username followed by
				// yyh_is_quick_login_password_reset, which is the key the quick_login click
				// checks. For example, user abc gives abcyyh_is_quick_login_password_reset.
				PrefUtil.putBool(new StringBuilder(String.valueOf(resetAccount.userName)).append("yyh_is_quick_login_password_reset").toString(), true);
				loginListener.onLoginSuccess(resetAccount);
			}else {
				LogUtils.e("YYHLoginFragment", "reset quick login password faild..");
				GlobalUtils.showToast(mActivity,"快速登录失败");
			}
			return;
		case 262:
			CheckResponse res = ResponseParser.parseCheck((String) request.result);
			// Feedback is shown only when the reply parses; code "0" counts as verified.
			if(res !=null){
				GlobalUtils.showTip(res.code.equals("0") ?"验证成功":"验证失败" ,getActivity());
				LogUtils.d("YYHLoginFragment", res.message);
			}
			break;
		}
	}
	    @Override
	public void onClick(View view) {
			// Widget ids are looked up by name through ResUtils on each click, and each branch
			// compares against one of them.
			int id = view.getId();
			String username ;
			if(id == ResUtils.getId("iv_close")){
			  loginListener.onClose();
			 }
			 else if(id == ResUtils.getId("recoreded_username")){
				 // Each click toggles the drop-down between shown and hidden.
				 if(accountListShown){
					 //隐藏
					 hideAccountList();
				 }else{
					 //显示下拉框
					 if(accountAdapter == null){
						  // The adapter is built once, on the first open, over the list loaded in
						  // onCreateView; later opens reuse it.
						  accountAdapter = new AccountListAdapter(mActivity,savedAccounts);
						  accountAdapter.setOnAccountSelectListener(new AccountSelectListener(this));
					 }
					 //显示accountlist
					 accountListShown=true;
					 this.accountList.setAdapter(this.accountAdapter);
					 this.accountList.setVisibility(View.VISIBLE);
					 this.accountArrow.setImageResource(ResUtils.getDrawable("yyh_arrow_up"));
				 }
				 
			 }else if(id == ResUtils.getId("login")){
				 //登录
				 username = this.usernameInput.getText().toString();
				 if (quickLoginMode) {
					 // In quick-login mode, the typed password becomes the stored quick-login
					 // password that the quick_login branch reads back.
					 PrefUtil.putString("yyh_quick_login_password", this.passwordInput.getText().toString());
				 }
				 
				 String password = this.passwordInput.getText().toString();
				 if (TextUtils.isEmpty(username)) {
					 GlobalUtils.showToast(mActivity, "请输入账号");
				 } else {
					 // Rejects a name made only of whitespace, such as "  ", which passes the
					 // empty check above.
					 if(!(!TextUtils.isEmpty(username) && !TextUtils.isEmpty(username.trim()))){
						 GlobalUtils.showToast(mActivity, "用户名格式不对");
					 } else {
						 if (TextUtils.isEmpty(password)) {
							 GlobalUtils.showToast(mActivity, "请输入密码");
						 } else {
							boolean bool;
							if (TextUtils.isEmpty(password)) {
								bool = false;
							} else {
										// Length is counted after trimming, so " abcde " gives 5
										// and is rejected, while "abcdef" passes. The accepted
										// range is 6 to 18 inclusive.
										int length = password.trim().length();
										if ((length < 6) || (length > 18)) {
										  bool = false;
										} else {
										  bool = true;
										}
							}
							if (bool == false) {
								GlobalUtils.showToast(mActivity, "密码为6~18字符");
							} else {
								showLoginDialog("登录中...");
								// The password is encoded with PrefUtil.encode before sending, and
								// the reply comes to handleSuccessMessage under id 257. The
								// account is recorded as soon as the request is sent, before any
								// result.
								mHttpService.login(username, PrefUtil.encode(password), mHttpHandler, 257);
								recordAccount(username, password);
							}
						 }
					}
				}
			}else if(id == ResUtils.getId("qq_login")){
				//qq授权登录
				quickLoginMode = false;
				QQLoginHelper.init();
				QQLoginHelper.login(mActivity, new QQLoginCallback(this));
			}else if(id == ResUtils.getId("weibo_login")){
				//新浪微博授权登录
				quickLoginMode = false;
				WeiboLoginHelper.init();
				WeiboLoginHelper.login(mActivity, new WeiboLoginCallback(this));
			}else if(id == ResUtils.getId("quick_login")){
				//快速登陆
				String quickLoginUsername = PrefUtil.getString("yyh_quick_login_username", null);
				 String quickLoginPassword = PrefUtil.getString("yyh_quick_login_password",null);
				 if ((TextUtils.isEmpty(quickLoginUsername)) || (TextUtils.isEmpty(quickLoginPassword)))
				 {
				      if (loginListener != null){
				    	  loginListener.onQuickLogin();
				      }
				      return;
				 }

				// The fragment logs in by itself with the stored credentials only when the
				// per-user flag set by the 261 handler is true; otherwise the listener handles it.
				boolean passwordReset = PrefUtil.getBool(new StringBuilder(String.valueOf(quickLoginUsername)).append("yyh_is_quick_login_password_reset").toString(), false);
				if (passwordReset) {
					// Setting quickLoginMode makes the 257 reply be recorded as a quick login.
					quickLoginMode = true;
					usernameInput.setText(quickLoginUsername);
					passwordInput.setText(quickLoginPassword);
					loginInProgress = false;
					showLoginDialog("极速登录中...");
					mHttpService.login(quickLoginUsername, PrefUtil.encode(quickLoginPassword), mHttpHandler, 257);
					recordAccount(quickLoginUsername, quickLoginPassword);
				} else {
					if(loginListener != null){
						loginListener.onQuickLogin();
					}
				}
					
			}else if(id == ResUtils.getId("regist")){
				//注册
				if(loginListener != null){
					loginListener.onRegister();
				}
			}else if(id == ResUtils.getId("retrieve_password")){
				//找回密码
				if(loginListener != null){
					loginListener.onRetrievePassword();
				}
			}
					 
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The listener must be attached before the fragment is created, because onClick and
		// handleSuccessMessage call it without further checks in several places.
		if(loginListener == null){
			 throw new RuntimeException("onLoginFragmentListener can not null");
		}
	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Without arguments, loginMode stays at its default of 0, which selects the _l layout.
		if (getArguments() != null) {
			loginMode = getArguments().getInt("arg_param");
        }
		View view;
		if(loginMode == 0){
			 view = inflater.inflate(ResUtils.getLayout("yyh_fragment_login_l"), container, false);
		}else{
			 view = inflater.inflate(ResUtils.getLayout("yyh_fragment_login"), container, false);
		}
		
		closeButton = ((ImageView) view.findViewById(ResUtils.getId("iv_close")));
		closeButton.setOnClickListener(this);
		usernameInput = ((EditText) view.findViewById(ResUtils.getId("username")));
		usernameInput.addTextChangedListener(new UsernameWatcher(this));
		passwordInput = ((EditText) view.findViewById(ResUtils.getId("password")));
		loginButton = ((Button) view.findViewById(ResUtils.getId("login")));
		loginButton.setOnClickListener(this);
		accountArrow = ((ImageView)view.findViewById(ResUtils.getId("recoreded_username")));
		accountArrow.setOnClickListener(this);
		savedAccounts = AccountHistory.getAccounts();
		// With no saved accounts, the arrow is hidden (8 is View.GONE), so the list can never be
		// opened.
		if ((savedAccounts == null) || (savedAccounts.size() == 0)) {
			accountArrow.setVisibility(8);
		}
		accountList = (ListView)view.findViewById(ResUtils.getId("saved_account"));
		// The list starts collapsed; this needs accountList and accountArrow bound first.
		hideAccountList();
		qqLoginButton  = ((ImageView) view.findViewById(ResUtils.getId("qq_login")));
		qqLoginButton.setOnClickListener(this);
		weiboLoginButton = ((ImageView)view.findViewById(ResUtils.getId("weibo_login")));
		weiboLoginButton.setOnClickListener(this);
		quickLoginView = ((TextView)view.findViewById(ResUtils.getId("quick_login")));
		quickLoginView.setOnClickListener(this);
		registView = ((TextView)view.findViewById(ResUtils.getId("regist")));
		registView.setOnClickListener(this);
		retrievePasswordView = ((TextView)view.findViewById(ResUtils.getId("retrieve_password")));
		retrievePasswordView.setOnClickListener(this);
		return view;
	}
	public void setOnLoginFragmentListener(LoginFragmentListener loginFragmentListener){
		this.loginListener = loginFragmentListener;
	}
}
