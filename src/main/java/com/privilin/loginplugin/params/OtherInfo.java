/*
 * Snapshots the app id, package name, version name and channel from the SDK when constructed. It
 * also holds a fixed SDK version string and the current time in seconds, which BaseParamBean
 * copies into other_info.
 */
package com.privilin.loginplugin.params;

import com.privilin.loginplugin.ZHLoginSDK;

/**
 * 其他基础信息
 * 
 */
public final class OtherInfo {
	private String appId = ZHLoginSDK.getInstance().getAppInfo().appId;
	private String packageName = ZHLoginSDK.getInstance().getAppInfo().packageName;
	private String sdkVersion = "1.1.9.7";
	private String channel = ZHLoginSDK.getInstance().getChannel();
	private String appVersion = ZHLoginSDK.getInstance().getAppInfo().versionName;
	/**
	 * Integer division drops the milliseconds; 12345678 ms gives 12345.
	 */
	private long clientTime = System.currentTimeMillis() / 1000;

	public final long getClientTime() {
		return this.clientTime;
	}

	public final String getAppId() {
		return this.appId;
	}

	public final String getAppVersion() {
		return this.appVersion;
	}

	public final String getChannel() {
		return this.channel;
	}

	public final String getPackageName() {
		return this.packageName;
	}

	public final String getSdkVersion() {
		return this.sdkVersion;
	}
}
