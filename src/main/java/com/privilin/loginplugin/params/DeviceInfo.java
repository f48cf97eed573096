/*
 * Snapshots device fields from the SDK's shared device info, plus Build.MANUFACTURER, when
 * constructed. Its read-only getters feed the device_info object that BaseParamBean builds.
 * Several fields take their values from sources with other names: mac from uniqueId, imsi from
 * simSerial, baseBand from macAddress, kernel from ipAddress, and lac and cellId from the screen
 * width and height.
 */
package com.privilin.loginplugin.params;

import android.os.Build;

import com.privilin.loginplugin.ZHLoginSDK;

/**
 * 设备信息
 * 
 */
public final class DeviceInfo {
	private String mac = ZHLoginSDK.getInstance().getDeviceInfo().uniqueId;
	private String imei = ZHLoginSDK.getInstance().getDeviceInfo().imei;
	private String imsi = ZHLoginSDK.getInstance().getDeviceInfo().simSerial;
	private String netType = ZHLoginSDK.getInstance().getDeviceInfo().networkType;
	/**
	 * os is the constant 1 for every instance.
	 */
	private int os = 1;
	private String osVersion = ZHLoginSDK.getInstance().getDeviceInfo().osVersion;
	/**
	 * brand comes from the platform Build class, not from the SDK's device info.
	 */
	private String brand = Build.MANUFACTURER;
	private String model = ZHLoginSDK.getInstance().getDeviceInfo().model;
	private String baseBand = ZHLoginSDK.getInstance().getDeviceInfo().macAddress;
	private String kernel = ZHLoginSDK.getInstance().getDeviceInfo().ipAddress;
	/**
	 * Concatenating with an empty string turns the int into text; a width of 1080 becomes "1080".
	 */
	private String lac = ZHLoginSDK.getInstance().getDeviceInfo().screenWidth + "";
	private String cellId = ZHLoginSDK.getInstance().getDeviceInfo().screenHeight + "";

	public final String getNetType() {
		return this.netType;
	}

	public final int getOs() {
		return this.os;
	}

	public final String getBaseBand() {
		return this.baseBand;
	}

	public final String getKernel() {
		return this.kernel;
	}

	public final String getLac() {
		return this.lac;
	}

	public final String getCellId() {
		return this.cellId;
	}

	public final String getBrand() {
		return this.brand;
	}

	public final String getImei() {
		return this.imei;
	}

	public final String getImsi() {
		return this.imsi;
	}

	public final String getMac() {
		return this.mac;
	}

	public final String getModel() {
		return this.model;
	}

	public final String getOsVersion() {
		return this.osVersion;
	}
}
