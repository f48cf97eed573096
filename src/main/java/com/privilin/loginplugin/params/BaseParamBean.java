/*
 * Gathers the common request parameters into one nested JSON object. Each call to getJsonObj
 * builds a fresh BaseParamBean. Its constructor creates DeviceInfo, OtherInfo and AndroidInfo
 * snapshots from the SDK's shared state and reads the did system property. The static method then
 * copies those values into android_info, device_info and other_info objects and wraps them with
 * the caller's biz_type and method. The class also holds message-type and action-name constants.
 * Its setters only change the instance they are called on, and getJsonObj never reads such an
 * instance.
 */
package com.privilin.loginplugin.params;

import java.io.Serializable;

import com.privilin.loginplugin.encrypt.util.SystemPropertyReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共参数
 * 
 */
public class BaseParamBean implements Serializable{
	/**
	 * 公共参数对象构造
	 */
	public BaseParamBean() {
		super();
		// Each part reads its values in field initializers, so the values are fixed here at
		// construction and later changes to the SDK state are not seen by this object.
		deviceInfo = new DeviceInfo();
		otherInfo = new OtherInfo();
		androidInfo = new AndroidInfo();
		// did comes from the system property ro.droid4x.did through SystemPropertyReader, read
		// once per instance.
		did = SystemPropertyReader.get("ro.droid4x.did");
	}

	private DeviceInfo deviceInfo;
	private OtherInfo otherInfo;
	private AndroidInfo androidInfo;
	private String did;
	
	public static final int SEND_MSG = 1; //单向
	
	public static final int SEND_MSG_CALL_BACK = 2; //双向
	
	public final static String OPEN_WEB_VIEW = "openWebView";   //显示网页
	
	public final static String OPEN_USER_CENTER = "openUserCenter";  //显示用户中心
	
	public final static String START_PAY = "startPay";  //发起支付
	
	public final static String PAY_SUCCESS = "paySuccess";
	
	public final static String PAY_FAIL = "payFail";
	
	public final static String LOGIN_FAIL = "loginFail";
	
	public final static String LOGOUT = "logout";
	
	public final static String SWITH_ACCOUNT = "swithAccount";
	
	public final static String SYN_USER_INFO = "synUserInfo";

	/**
	 * 基础信息
	 */
	public static JSONObject getJsonObj(int biz_type, String method) throws JSONException {
		// A new instance per call means every JSON object gets fresh values, including a
		// client_time taken at this moment.
		BaseParamBean param = new BaseParamBean();
		/** 公共参数 **/
		/** android_info **/
		JSONObject android_info = new JSONObject();
		// These two values end up nested inside device_info rather than at the top level.
		android_info.put("android_id", param.getAndroidInfo().getAndroidId());
		android_info.put("android_serial_number", param.getAndroidInfo().getSerialNumber());
		/** device_info **/
		JSONObject device_info = new JSONObject();
		// Keys follow the getter names, but each value is whatever DeviceInfo stored; for example
		// mac holds the SDK's uniqueId.
		device_info.put("mac", param.getDeviceInfo().getMac());
		device_info.put("imei", param.getDeviceInfo().getImei());
		device_info.put("imsi", param.getDeviceInfo().getImsi());
		device_info.put("net_type", param.getDeviceInfo().getNetType());
		device_info.put("os", param.getDeviceInfo().getOs());
		device_info.put("os_version", param.getDeviceInfo().getOsVersion());
		device_info.put("brand", param.getDeviceInfo().getBrand());
		device_info.put("model", param.getDeviceInfo().getModel());
		device_info.put("base_band", param.getDeviceInfo().getBaseBand());
		device_info.put("kernel", param.getDeviceInfo().getKernel());
		device_info.put("lac", param.getDeviceInfo().getLac());
		device_info.put("cell_id", param.getDeviceInfo().getCellId());
		device_info.put("android_info", android_info);
		/** other_info **/
		JSONObject other_info = new JSONObject();
		other_info.put("app_id", param.getOtherInfo().getAppId());
		other_info.put("package_name", param.getOtherInfo().getPackageName());
		other_info.put("sdk_version", param.getOtherInfo().getSdkVersion());
		other_info.put("channel", param.getOtherInfo().getChannel());
		other_info.put("app_version", param.getOtherInfo().getAppVersion());
		// client_time is in whole seconds, as computed in OtherInfo.
		other_info.put("client_time", param.getOtherInfo().getClientTime());
		/** 公共参数装成一个JSONObject **/
		JSONObject jsonObject = new JSONObject();
		// Resulting layout: {biz_type, method, device_info:{..., android_info:{...}},
		// other_info:{...}, did}.
		jsonObject.put("biz_type", biz_type);
		jsonObject.put("method", method);
		jsonObject.put("device_info", device_info);
		jsonObject.put("other_info", other_info);
		// org.json's put removes the key for a null value, so a null did, or any other null string
		// above, leaves that key out of the object.
		jsonObject.put("did", param.getDid());
		return jsonObject;
	}
	/**
	 * @return the androidInfo
	 */
	public AndroidInfo getAndroidInfo() {
		return androidInfo;
	}
	/**
	 * @return the deviceInfo
	 */
	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}
	
	public String getDid() {
		return did;
	}
	
	/**
	 * @return the otherInfo
	 */
	public OtherInfo getOtherInfo() {
		return otherInfo;
	}
	/**
	 * @param androidInfo the androidInfo to set
	 */
	public void setAndroidInfo(AndroidInfo androidInfo) {
		// Setters change only this instance; getJsonObj builds and reads its own instance.
		this.androidInfo = androidInfo;
	}
	/**
	 * @param deviceInfo the deviceInfo to set
	 */
	public void setDeviceInfo(DeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}
	
	public void setDid(String did) {
		this.did = did;
	}
	
	/**
	 * @param otherInfo the otherInfo to set
	 */
	public void setOtherInfo(OtherInfo otherInfo) {
		this.otherInfo = otherInfo;
	}
}
