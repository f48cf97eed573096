/*
 * One shared instance holds userId, loginToken and userName. getInstance creates it lazily under
 * the class lock. Callers fill it through the setters, and later readers see whatever was set
 * last. Only getInstance is synchronized.
 */
package com.privilin.loginplugin;

import java.io.Serializable;

/** 登录成功后交给游戏的用户信息 */
public class ZHPayUserInfo implements Serializable {
	private static ZHPayUserInfo instance;

	private String userId;
	private String loginToken;
	private String userName;

	private ZHPayUserInfo() {}

	public synchronized static ZHPayUserInfo getInstance() {
		if (instance == null) {
			instance = new ZHPayUserInfo();
		}
		return instance;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getLoginToken() {
		return loginToken;
	}

	public void setLoginToken(String loginToken) {
		this.loginToken = loginToken;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
