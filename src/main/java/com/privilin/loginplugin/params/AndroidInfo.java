/*
 * Copies the Android ID and serial from the SDK's shared device info when constructed, so
 * BaseParamBean can nest them under android_info.
 */
package com.privilin.loginplugin.params;

import com.privilin.loginplugin.ZHLoginSDK;

/**
 * android基础信息
 * 
 */
public final class AndroidInfo {
	private String androidId = ZHLoginSDK.getInstance().getDeviceInfo().androidId;
	private String serialNumber = ZHLoginSDK.getInstance().getDeviceInfo().serial;

	public final String getAndroidId() {
		return this.androidId;
	}

	public final String getSerialNumber() {
		return this.serialNumber;
	}
}
