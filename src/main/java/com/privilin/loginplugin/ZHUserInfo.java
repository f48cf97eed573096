/*
 * Holds the logged-in user's profile, balances and badge counts as one shared instance.
 * getInstance creates it lazily, while setInstance, getNewInstance and clearInstance replace or
 * drop it, so holders of an earlier reference keep the old object. jsonObject2Object and
 * toJsonObject round-trip only userId, userName and localUserName. The other fields live only in
 * memory, apart from the dialog time, which is kept in shared preferences per user.
 */
package com.privilin.loginplugin;

import android.content.Context;
import android.content.SharedPreferences;

import com.privilin.lib.Utils.Logger2;
import com.privilin.loginplugin.bean.MessageContent;

import java.io.Serializable;

import org.json.JSONObject;

public class ZHUserInfo implements Serializable{
	private static ZHUserInfo instance;
	
	private ZHUserInfo (){}
	
	/**
	 * Synchronized so that two threads racing on first use receive the same object.
	 */
	public synchronized static ZHUserInfo getInstance(){
		if(instance == null){
			instance = new ZHUserInfo();
		}
		return instance;
	}
	
	public static void clearInstance (){
		instance = null;
	}
	
	/**
	 * Replaces the shared instance with a blank one on every call and returns it, discarding every
	 * field of the previous user.
	 */
	public static ZHUserInfo getNewInstance(){
		instance = new ZHUserInfo();
		return instance;
	}
	
	public static synchronized void setInstance(ZHUserInfo instance){
		ZHUserInfo.instance = instance;
	}

	/**
	 * Builds a separate object without touching the shared instance. Absent keys leave their
	 * fields null, and an error on one key stops reading the rest while keeping the fields already
	 * set.
	 */
	public static ZHUserInfo jsonObject2Object(JSONObject jsonObject) {
		ZHUserInfo userInfo = new ZHUserInfo();
		try {
			if (jsonObject.has("userId")) {
				userInfo.setUserId(jsonObject.getString("userId"));
			}
			if (jsonObject.has("userName")) {
				userInfo.setUserName(jsonObject.getString("userName"));
			}
			if (jsonObject.has("local_user_name")) {
				userInfo.setLocalUserName(jsonObject.getString("local_user_name"));
			}
		} catch (Exception e) {
			Logger2.error("JSON OBJECT转用户对象失败:" + e);
		}
		return userInfo;
	}

	//安全等级
	public static final int SECURE_LEVEL_0 = 0;

	public static final int SECURE_LEVEL_1 = 1;
	
	public static final int SECURE_LEVEL_2 = 2;
	
	public static final int SECURE_LEVEL_3 = 3;
	
	public static final int SECURE_LEVEL_4 = 4;
	
	public static final int SECURE_LEVEL_5 = 5;
	
	/**
	 * A new instance starts at SECURE_LEVEL_0, which LoginActionListener checks before it looks at
	 * the SDK state.
	 */
	public int secureLevel = SECURE_LEVEL_0;
	
	public  String userId;
	
	public String userName;
	
	public String localUserName;

	private String nickName;
	
	public String loginToken;
	
	private String mobile;

	/**
	 * Callers get "0" rather than null before this is set.
	 */
	private String viplevel = "0";
	
	private String levelneedmoney;
	private String upneedmoney;
	
	//是否绑定了安全手机
    private boolean isBindMobile;
    
    private int rechargeRed;
    private boolean acRed;
    
    private int vipRedRound;
    
    
    private int propNum;
    private int voucherNum;
    
    private int messageTotalNum;
    
    /**
     * Coin support starts on and the balance starts at zero until they are set.
     */
    public boolean isSupportPrivilinCoin = true;
    public float privilinMoney = 0;
    
    private long dialogTime ;
    
    private MessageContent authMessage;
    
    private String aliNoPwdAuth;

	public String getUserId() {
		return userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public String getLoginToken() {
		return loginToken;
	}

	public void setLoginToken(String loginToken) {
		this.loginToken = loginToken;
	}

	

	public int getSecureLevel() {
		return secureLevel;
	}

	public void setSecureLevel(int secureLevel) {
		this.secureLevel = secureLevel;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}	
	
	/**
	 * Android's JSONObject.put removes the key when the value is null, so a user without a userId
	 * yields JSON that lacks that key, and jsonObject2Object then leaves the field null.
	 */
	public JSONObject toJsonObject () {
    	JSONObject jsonObject = new JSONObject();
    	try {
    		jsonObject = new JSONObject();
    		jsonObject.put("userId", userId);
    		jsonObject.put("userName", userName);
    		jsonObject.put("local_user_name", localUserName);
    	} catch (Exception e) {
            Logger2.error("转换用户对象为JSON对象错误:" + e);
    	}
    	return jsonObject;
    }

	public String getViplevel() {
		return viplevel;
	}

	public void setViplevel(String viplevel) {
		this.viplevel = viplevel;
	}

	public String getLocalUserName() {
		return localUserName;
	}

	public void setLocalUserName(String localUserName) {
		this.localUserName = localUserName;
	}

	public boolean isBindMobile() {
		return isBindMobile;
	}

	public void setBindMobile(boolean isBindMobile) {
		this.isBindMobile = isBindMobile;
	}

	public int getRechargeRed() {
		return rechargeRed;
	}

	public void setRechargeRed(int rechargeRed) {
		this.rechargeRed = rechargeRed;
	}

	public int getPropNum() {
		return propNum;
	}

	public void setPropNum(int propNum) {
		this.propNum = propNum;
	}

	public int getVoucherNum() {
		return voucherNum;
	}

	public void setVoucherNum(int voucherNum) {
		this.voucherNum = voucherNum;
	}

	public int getMessageTotalNum() {
		return messageTotalNum;
	}

	public void setMessageTotalNum(int messageTotalNum) {
		this.messageTotalNum = messageTotalNum;
	}

	public boolean getAcRed() {
		return acRed;
	}

	public void setAcRed(boolean acRed) {
		this.acRed = acRed;
	}

	public int getVipRedRound() {
		return vipRedRound;
	}

	public void setVipRedRound(int vipRedRound) {
		this.vipRedRound = vipRedRound;
	}
		
	public boolean isSupportPrivilinCoin() {
		return isSupportPrivilinCoin;
	}

	public float getPrivilinMoney() {
		return privilinMoney;
	}

	public void setPrivilinMoney(float privilinMoney) {
		this.privilinMoney = privilinMoney;
	}

	public void setIsSupportPrivilinCoin(boolean isSupportPrivilinCoin) {
		this.isSupportPrivilinCoin = isSupportPrivilinCoin;
	}

	/**
	 * Reads the preference keyed "dialog_time_" plus userId and returns 0 when it is unset; with a
	 * null userId the key becomes "dialog_time_null". Each call also overwrites the cached
	 * dialogTime field.
	 */
	public long getDialogTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("privilin_sdk", Context.MODE_PRIVATE);
        dialogTime = sharedPreferences.getLong("dialog_time_"+userId, 0);
		return dialogTime;
	}

	/**
	 * Updates the field and the same per-user preference key. commit writes synchronously, so a
	 * later getDialogTime with the same userId sees the value.
	 */
	public void setDialogTime(long dialogTime, Context context) {
		this.dialogTime = dialogTime;

		SharedPreferences sharedPreferences = context.getSharedPreferences("privilin_sdk", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("dialog_time_"+userId, dialogTime);
        editor.commit();

	}

	public String getLevelneedmoney() {
		return levelneedmoney;
	}

	public void setLevelneedmoney(String levelneedmoney) {
		this.levelneedmoney = levelneedmoney;
	}

	public String getUpneedmoney() {
		return upneedmoney;
	}

	public void setUpneedmoney(String upneedmoney) {
		this.upneedmoney = upneedmoney;
	}

	public MessageContent getAuthMessage() {
		return authMessage;
	}

	public void setAuthMessage(MessageContent authMessage) {
		this.authMessage = authMessage;
	}

	public String getAliNoPwdAuth() {
		return aliNoPwdAuth;
	}

	public void setAliNoPwdAuth(String aliNoPwdAuth) {
		this.aliNoPwdAuth = aliNoPwdAuth;
	}
	
	
}
