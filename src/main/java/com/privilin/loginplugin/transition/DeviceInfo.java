/*
 * Gathers a device description in a single pass of the Context constructor: build fields, model,
 * network class, telephony identifiers, Android ID, serial, and values from b's static and context
 * methods. The no-argument constructor sets only osName and leaves every other field null or zero.
 */
package com.privilin.loginplugin.transition;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.alipay.android.app.b.b;
import com.privilin.lib.Utils.Logger2;
import com.privilin.loginplugin.encrypt.util.SystemPropertyReader;

import java.io.File;

public final class DeviceInfo {

	public String  deviceName;
	public String  model;
	public String  osName;
	public String  osVersion;
	public String  androidId;
	public String  imei;
	public String  serial;
	public String  uniqueId;
	public String  networkType;
	public String  macAddress;
	public String  ipAddress;
	public String  simSerial;
	public int  screenWidth;
	public int  screenHeight;
	
	public DeviceInfo(){
		osName="android";
	}

	public DeviceInfo(Context context) {
		this.osName = "android";
		uniqueId = b.a(context);
		deviceName = Build.DEVICE;
		this.model = getModel();
		this.networkType = getNetworkClass(context);
		this.osVersion = getOsVersion();
		this.imei = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		this.simSerial = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE))
				.getSimSerialNumber();
		this.androidId = Settings.System.getString(context.getContentResolver(),
				"android_id");
		this.serial = Build.SERIAL;
		this.macAddress = b.d();

		this.ipAddress = b.c();
		this.screenWidth = b.c(context);
		this.screenHeight = b.d(context);
	}

	// Reports the Droid4X emulator model when its property or device node is present.
	private String getModel() {
		String droid4xModel = SystemPropertyReader
				.get("persist.droid4x.model");
		Logger2.debug("persist.droid4x.model >> " + droid4xModel);
		// A property that could not be read (null) and an empty one are treated alike, and both
		// fall back to the file check.
		if (droid4xModel == null || "".equals(droid4xModel)) {
			File flag = new File("/dev/bomb");
			if (flag.exists()) {
				return "Droid4X";
			} else {
				// When the file is absent, the ordinary Build.MODEL is reported.
				return Build.MODEL;
			}
		} else {
			return droid4xModel;
		}
	}

	// Maps the active connection to "null", "wifi", "2g", "3g", "4g" or "".
	private String getNetworkClass(Context context) {
		NetworkInfo activeNetworkInfo = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		if (activeNetworkInfo == null) {
			return "null";
		}
		// 1 is ConnectivityManager.TYPE_WIFI and 0 is TYPE_MOBILE; any other type, such as
		// ethernet, returns an empty string.
		if (activeNetworkInfo.getType() == 1) {
			return "wifi";
		}
		if (activeNetworkInfo.getType() == 0) {
			int subtype = activeNetworkInfo.getSubtype();
			// Subtypes are TelephonyManager NETWORK_TYPE codes: 1 GPRS, 2 EDGE and 4 CDMA count as
			// 2g, and 13 LTE counts as 4g. For example, subtype 8 (HSDPA) gives 3g, and unlisted
			// codes return an empty string.
			if (subtype == 4 || subtype == 1 || subtype == 2) {
				return "2g";
			} else if (subtype == 3 || subtype == 8 || subtype == 6
					|| subtype == 5 || subtype == 12 || subtype == 9
					|| subtype == 10 || subtype == 14 || subtype == 15) {
				return "3g";
			} else if (subtype == 13) {
				return "4g";
			} else {
				return "";
			}
		}
		return "";
	}

	private String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

}
