/*
 * Holds one process-wide copy of the Selrovan SDK setup, login flag and user ID, shared by the
 * user and purchase plugins. initSDK configures the SDK from plugin parameters on its first call
 * and registers an account callback for logout and account switching. Login is a two-step
 * exchange: the SDK login yields a ticket, and getAccessToken trades it through
 * UserWrapper.getAccessToken for the server's verdict and uid. release drops the instance, so the
 * next getInstance starts uninitialized and logged out.
 */
package com.elravik.framework;

import android.app.Activity;

import com.elravik.Util.SdkHttpListener;
import com.selrovan.usersdk.Account;
import com.selrovan.usersdk.ErrorMsg;
import com.yyh.sdk.AccountCallback;
import com.yyh.sdk.CPInfo;
import com.yyh.sdk.LoginCallback;
import com.yyh.sdk.YYHSDKAPI;

import java.util.Hashtable;

import org.json.JSONObject;

public class SelrovanWrapper {
	/**
	 * Sent as plugin_id in both the access-token request and the purchase order request.
	 */
	private static final String	   PLUGIN_ID	   = "9";
	private static final String	   SDK_VERSION	   = "7.3.0";
	private static final String	   PLUGIN_VERSION  = "2.2.6" + "_" + SDK_VERSION;
	/**
	 * Sent as channel in the access-token request.
	 */
	private static final String	   CHANNEL	   = "selrovan";
	private static final String	   LOG_TAG	   = "SelrovanWrapper";
	private static SelrovanWrapper	mInstance   = null;

	private Activity	mContext    = null;
	/**
	 * Set from common.uid on a successful token exchange; getUserID only exposes it while
	 * sIsLogined is true.
	 */
	private String sUid;
	private boolean		mIsInited   = false;
	private boolean		sIsLogined  = false;
	
	/**
	 * Receives logout and account-switch results from the SDK account callback, so it must be set
	 * before those events fire.
	 */
	private UserSelrovan   mUserAdapter = null;
	
	// sdk info
	private String		loginId;
	private String		loginKey;
	private String		appId;
	private String		appPrivateKey;
	private String		appPublicKey;
	private String		orientation;

	/**
	 * Lazy creation with no locking; after release the next call builds a fresh instance.
	 */
	public static SelrovanWrapper getInstance() {
		if (mInstance == null) {
			mInstance = new SelrovanWrapper();
		}
		return mInstance;
	}
	
	/**
	 * Used by UserSelrovan's constructor so that its initSDK call runs the full setup with its own
	 * parameters.
	 */
	public static void release() {
		mInstance = null;
	}

	/**
	 * The SDK is set up only on the first call; later calls just swap mContext and the user
	 * adapter, return true and never invoke listener. SELROVAN_ACCOUNT_APPID must parse as a
	 * decimal int.
	 */
	public boolean initSDK(Activity act, Hashtable<String, String> curInfo,  ILoginCallback listener, Object adapter) {
		// curInfo must be non-null; toString is called before anything else.
		LogD("curInfo:" + curInfo.toString());
		mContext = act;
		// An InterfaceUser adapter is cast to UserSelrovan, so a different InterfaceUser
		// implementation would throw ClassCastException here.
		if (adapter instanceof InterfaceUser) {
			this.mUserAdapter = (UserSelrovan)adapter;
		}
		if (mIsInited) {
			return mIsInited;
		}
        mIsInited = true;
		
		loginId = curInfo.get("SELROVAN_ACCOUNT_APPID");
		loginKey = curInfo.get("SELROVAN_ACCOUNT_APPKEY");
		appId = curInfo.get("SelrovanAppId");
		appPrivateKey = curInfo.get("SelrovanAppKey");
		appPublicKey = curInfo.get("SelrovanPublicKey");
		
		CPInfo cpinfo = new CPInfo();
		cpinfo.needAccount = true;
		cpinfo.loginId = Integer.parseInt(loginId);
		cpinfo.loginKey = loginKey;
		cpinfo.appid = appId;
		cpinfo.privateKey = appPrivateKey;
		cpinfo.publicKey = appPublicKey;
		// 0 = landscape, 1 = portrait
		cpinfo.orientation = "landscape".equals(PluginHelper
				.getApplicationOrientation()) ? 0
				: 1;
		
		LogD("init params: loginId=" + loginId +
				";appId=" + appId +
				";appPublicKey=" + appPublicKey +
				";orientation=" + cpinfo.orientation);
		
		//设置 登出-切换小号 回调
		AccountCallback accountCallback = new AccountCallback(){
				
				@Override
				public void onLogout() {
					// The uid is not cleared here, but getUserID stops returning it once the flag
					// is false.
					sIsLogined = false;
					SelrovanWrapper.this.mUserAdapter.actionResult(7, "onLogout");
				}
				
				@Override
				public void onSwitchAccount(Account oldAccount,
						Account newAccount) {
					// Logs out locally first, then exchanges the new account's ticket. The adapter
					// gets 15 on success or 16 on failure.
					sIsLogined = false;
					getAccessToken(newAccount.ticket, new ILoginCallback() {
						
						@Override
						public void onSuccessed(int ret, String msg) {
							SelrovanWrapper.this.mUserAdapter.actionResult(15, msg);
						}
						
						@Override
						public void onFailed(int ret, String msg) {
							SelrovanWrapper.this.mUserAdapter.actionResult(16, msg);
						}
					});
				}
		};
				
		YYHSDKAPI.init(mContext, cpinfo, accountCallback);
        // Called synchronously and only on the first call; this method never calls onFailed.
        listener.onSuccessed(0, "init succeed!");
        return mIsInited;
	}

	public boolean isInited() {
		return mIsInited;
	}

	/**
	 * Cancel reports onFailed(6) and an SDK error reports onFailed(5). Success defers to
	 * getAccessToken, which reports onSuccessed(2, ext) or onFailed(5, ...).
	 */
	public void userLogin(Activity act, final ILoginCallback listener) {
		//调用SDK登录
		YYHSDKAPI.login(act, new LoginCallback(){

			@Override
			public void onLoginCancel() {
				 sIsLogined = false;
				 listener.onFailed(6, "login cancel");
			}

			@Override
			public void onLoginError(Activity activity, ErrorMsg error) {
				//登录失败
				sIsLogined = false;
				listener.onFailed(5, error.toString());
			}


			@Override
			public void onLoginSuccess(Activity activity, final Account account) {
				//登录成功
				 getAccessToken(account.ticket, listener);
			}
			
		});
	}
	
	public void setLogined(boolean value) {
		sIsLogined = value;
	}

	public boolean isLogined() {
		return sIsLogined;
	}

	public String getUserID() {
		return sIsLogined ? sUid : "";
	}

	public String getSDKVersion() {
		return SDK_VERSION;
	}
	
	public String getPluginVersion() {
		return PLUGIN_VERSION;
	}
	public String getPluginId(){
		return PLUGIN_ID;
	}
	
	public void getAccessToken(String ticket, final ILoginCallback listener) {
		Hashtable<String, String> codeInfo = new Hashtable<String, String>();
		codeInfo.put("plugin_id", getPluginId());
		codeInfo.put("channel", CHANNEL);
		codeInfo.put("ticket", ticket);
		
		LogD("getAccessTokenParams:" + codeInfo.toString());
		UserWrapper.getAccessToken(mContext, codeInfo, new SdkHttpListener() {
			@Override
			public void onResponse(String response) {
				LogD("getAccessToken response:" + response);
				try {
					JSONObject jsonObj = new JSONObject(response);
					// optString returns "" for a missing key, so an absent status takes the else
					// branch. There, a missing data object throws and falls into the catch.
					String status = jsonObj.optString("status");//获取返回的数据
					if (status != null && status.equals("ok")) {	
						sIsLogined = true;
						// If common is missing, getJSONObject throws after the flag was set; the
						// catch then clears it again and reports 5.
						sUid = jsonObj.getJSONObject("common").optString("uid");
						String ext = jsonObj.optString("ext");
						if (ext == null) {
							ext = "";
						}
						listener.onSuccessed(2, ext);
					} 
					else {
						sIsLogined = false;
						String errorCode = jsonObj.getJSONObject("data").optString("error_no");//获取返回的数据
						String error = jsonObj.getJSONObject("data").optString("error");//获取返回的数据
						listener.onFailed(5, "error_no=" + errorCode + "error=" + error);
					}
				}
				catch (Exception e) {
					LogE("getAccessToken response error", e);
					sIsLogined = false;
					listener.onFailed(5, "getAccessToken error");
				}
			}

			@Override
			public void onError() {
				// The listener runs before the flag is cleared, so code inside the callback still
				// sees the previous login state.
				listener.onFailed(5, "onError");
				sIsLogined = false;
			}
		});
	}

	protected void LogE(String msg, Exception e) {
		if (e == null) {
			PluginHelper.LogE(LOG_TAG, msg);
		}
		else {
			PluginHelper.LogE(LOG_TAG, msg, e);
		}
	}
	
	protected void LogD(String msg) {
		try {
			PluginHelper.LogD(LOG_TAG, msg);
		}
		catch (Exception e) {
			LogE("LogD error", e);
		}
	}
}
