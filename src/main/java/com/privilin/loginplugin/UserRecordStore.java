/*
 * Keeps one shared store of user records, held as a list (newest first) and a name-keyed map, plus
 * a session token. loadState chooses between two encoded files under hm_sdk on external storage,
 * decodes the text with PayUtils.decode and rebuilds the records through parseJson. save runs the
 * reverse path: toJsonObject, then PayUtils.encode, then UTF-8 bytes. applyApkInfo reads a
 * separate .info file, decodes it with StringCodec, and pushes its account, token, device fields
 * and channel into this store and the login SDK. The list and map are meant to hold the same
 * users, so every method that adds or removes a user changes both.
 */
package com.privilin.loginplugin;

import android.content.Context;
import android.os.Environment;

import com.privilin.lib.Utils.Logger2;
import com.privilin.lib.security.codec.StringCodec;
import com.privilin.loginplugin.transition.DeviceInfo;
import com.privilin.loginplugin.manager.MessageBridge;
import com.privilin.payPlugin.PayUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息,单例,保存多个ZHUserInfo对象
 *
 */
public final class UserRecordStore {

	/**
	 * Shared singleton; loadFromMarketFile and loadState also reassign it to whatever they return.
	 */
	private static UserRecordStore instance;
	/** 安卓SD卡的SDK根目录 **/
	private static final String SDK_DIR = "hm_sdk" + File.separator;
	/**
	 * 存放app信息文件(xxx.info)的目录
	 */
	private static final String APK_INFO_DIR = "hmcp-apkinfos" + File.separator;
	/** 保存用户信息的集合 **/
	private ArrayList userList;
	/**
	 * Maps userName to the same objects held in userList, so lookups and duplicate checks avoid
	 * scanning the list.
	 */
	private HashMap userMap;
	/**
	 * Written to disk beside the records under the "token" key and set by parseJson, applyApkInfo
	 * or setToken.
	 */
	private String token;
	/**
	 * Becomes true only in loadState when the market file yields a non-empty token; no shown code
	 * sets it back to false.
	 */
	private boolean restored = false;

	private UserRecordStore() {
		this.userList = new ArrayList();
		this.userMap = new HashMap();
	}

	/**
	 * Synchronized so that concurrent first calls cannot create two stores.
	 */
	public static synchronized UserRecordStore getInstance() {
		if (instance == null) {
			instance = new UserRecordStore();
		}
		return instance;
	}

	/**
	 * Reads hm_sdk/sdk_user_data_market; a missing file or any exception leaves the current
	 * records in place and returns the current instance.
	 */
	private UserRecordStore loadFromMarketFile() {
		Logger2.debug("market加载用户记录对象");
		File fileNew = Environment.getExternalStorageDirectory();
		Logger2.debug("" + fileNew.getAbsolutePath());
		File file = new File(fileNew, SDK_DIR + "sdk_user_data_market");
		Logger2.debug("" + file.getAbsolutePath());
		instance = getInstance();
		// 从文件中加载
		FileInputStream fis = null;
		try {
			if (!file.exists()) {
				Logger2.debug("market用户对象本地文件不存在");
				return instance;
			}
			fis = new FileInputStream(file);
			// The buffer is sized by available() before the bytes are decoded as UTF-8 and passed
			// to PayUtils.decode with the "privilin_sdk" key.
			byte[] data = new byte[fis.available()];
			int num = fis.read(data);
			while (num > 0) {
				num = fis.read(data);
			}
			String encrtpedStr = new String(data, "UTF-8");
			encrtpedStr = PayUtils.decode("privilin_sdk", encrtpedStr);
			Logger2.debug("market加载用户记录JSON");

			instance = parseJson(encrtpedStr);
		} catch (Exception e) {
			Logger2.error("" + e);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					Logger2.error("" + e);
				}
			}
		}

		return instance;

	}

	/**
	 * True only when the field exists and its string value is not empty.
	 */
	private static boolean hasNonEmptyString(JSONObject jsonObject,
			String field) throws JSONException {
		return jsonObject.has(field)
				&& !jsonObject.getString(field).equals("");
	}

	/**
	 * Replaces the list and map with a fresh pair, so only records from this string remain; null
	 * or empty input returns early and keeps the old records.
	 */
	private UserRecordStore parseJson(String jsonstr) {
		if (jsonstr == null || "".equals(jsonstr)) {
			return instance;
		}
		UserRecordStore util = getInstance();
		try {
			userList = new ArrayList();
			userMap = new HashMap();
			JSONObject jsobj = new JSONObject(jsonstr);
			if (jsobj.has("user_record")) {
				JSONArray userJarr = jsobj.getJSONArray("user_record");
				for (int i = 0, len = userJarr.length(); i < len; i++) {
					JSONObject userJobj = userJarr.getJSONObject(i);
					ZHUserInfo userObj = ZHUserInfo.jsonObject2Object(userJobj);
					// Skips entries with no name or an empty name, and keeps the first of any
					// repeated name, so the names a, b, a give the list [a, b].
					if (userObj != null && userObj.userName != null
							&& userObj.userName.length() != 0
							&& !util.userMap.containsKey(userObj.userName)) {
						util.userList.add(userObj);
						util.userMap.put(userObj.userName, userObj);
					}
				}
			}
			// The token is only overwritten when the key is present; otherwise the previous token
			// stays.
			if (jsobj.has("token")) {
				util.token = jsobj.getString("token");
			}
		} catch (Exception e) {
			// A failure partway through keeps the records added before it.
			Logger2.error("" + ("用户记录JSON字符串转换成对象失败:" + e));
		}

		return util;
	}

	/**
	 * 读取hmcp-apkinfos/xxx.info中加密的启动sdk必要数据，比如手机数据
	 *
	 * @param appName
	 */
	private static String readApkInfo(String appName) {
		// Returns the file's lines joined with no separators, or the empty string when the file
		// does not exist.
		String result = "";
		try {
			Logger2.debug("加载用户记录对象");
			File fileNew = Environment.getExternalStorageDirectory();
			Logger2.debug("" + fileNew.getAbsolutePath());
			File file = new File(fileNew, APK_INFO_DIR + appName + ".info");
			Logger2.debug("" + file.getAbsolutePath());
			// 从文件中加载
			if (file.exists()) {
				BufferedReader read = new BufferedReader(new FileReader(file));
				StringBuffer sb = new StringBuffer();
				result = "";
				while ((result = read.readLine()) != null) {
					sb.append(result);
				}
				read.close();
				result = sb.toString();
				Logger2.debug(file.getPath() + "读取到的文件信息：\n" + result);
				return result;
			} else {
				Logger2.debug(file.getPath() + "");
				// A missing file is reported as a login failure with code 1001, and the caller
				// then receives the empty string.
				ZHErrorInfo info = new ZHErrorInfo();
				info.desc = "用户信息异常";
				info.code = 1001;
				MessageBridge.getInstance().sendLoginFail(info);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Builds {"token": ..., "user_record": [...]} in list order, the same shape parseJson reads
	 * back; with org.json a null token leaves the key out.
	 */
	private JSONObject toJsonObject() {
		JSONObject jsObj = new JSONObject();
		try {
			JSONArray JArr = new JSONArray();
			Iterator iter = userList.iterator();
			while (iter.hasNext()) {
				ZHUserInfo userInfo = (ZHUserInfo) iter.next();
				JArr.put(userInfo.toJsonObject());
			}
			jsObj.put("token", token);
			jsObj.put("user_record", JArr);
		} catch (Exception e) {
			Logger2.error("" + ("转换用户记录对象为JSON对象错误:" + e));
		}
		return jsObj;
	}

	/**
	 * Returns the field itself rather than a copy, so changes the caller makes affect the store.
	 */
	public final synchronized ArrayList getUserList() {
		if (userList == null) {
			userList = new ArrayList();
		}
		return userList;
	}

	/**
	 * Empties both collections so they stay in step; the token is left unchanged.
	 */
	public final void clearUsers() {
		userList.clear();
		userMap.clear();
	}

	public final String getToken() {
		return token;
	}

	public final boolean isRestored() {
		return restored;
	}

	/**
	 * An existing user with the same name is removed first, then the last entry is evicted if five
	 * remain, so adding f to [a,b,c,d,e] gives [f,a,b,c,d], while re-adding c gives [c,a,b,d,e]
	 * with no eviction.
	 */
	public final synchronized void addUser(ZHUserInfo user) {
		if (user == null || null == user.userName) {
			return;
		}
		String userName = user.userName;
		// 先把同名的用户删掉
		ZHUserInfo removeUserInfo = (ZHUserInfo) userMap.remove(userName);
		if (null != removeUserInfo) {
			userList.remove(removeUserInfo);
		}
		if (userList.size() >= 5) {
			// 取出最旧的用户
			ZHUserInfo lastUser = (ZHUserInfo) userList.get(userList.size() - 1);
			userList.remove(lastUser);
			userMap.remove(lastUser.userName);
		}
		// 放到用户集合头部
		userList.add(0, user);
		userMap.put(userName, user);
	}

	/**
	 * When reserved1 is set, the app is not the SDK package and either listed package is
	 * installed, the market file is accepted only if it yields a non-empty token; otherwise
	 * control falls through to the plain file. When the app is the SDK package, only the market
	 * file is read.
	 */
	public final UserRecordStore loadState(Context context) {
		if (ZHLoginSDK.getInstance().getAppInfo().reserved1
				&& !PayUtils.isSdkPackage(context)
				&& (PayUtils.isPackageInstalled(context,
						ZHLoginSDK.getInstance().privilinPackage) || PayUtils
						.isPackageInstalled(context, ZHLoginSDK.getInstance().assistPackage))) {
			instance = this.loadFromMarketFile();
			if (instance != null && instance.token != null
					&& !"".equals(instance.token)) {
				instance.restored = true;
				return instance;
			}
		} else if (PayUtils.isSdkPackage(context)) {
			instance = this.loadFromMarketFile();
			return instance;
		}
		Logger2.debug("加载用户记录对象");
		File fileNew = Environment.getExternalStorageDirectory();
		Logger2.debug(fileNew.getAbsolutePath());
		File file = new File(fileNew, SDK_DIR + "sdk_user_data");
		Logger2.debug(file.getAbsolutePath());
		instance = getInstance();
		// 从文件中加载
		FileInputStream fis = null;
		try {
			// A missing file returns the records already in memory.
			if (!file.exists()) {
				Logger2.debug("用户对象本地文件不存在");
				return instance;
			}
			fis = new FileInputStream(file);
			byte[] data = new byte[fis.available()];
			int num = fis.read(data);
			while (num > 0) {
				num = fis.read(data);
			}
			String encrtpedStr = new String(data, "UTF-8");
			encrtpedStr = PayUtils.decode("privilin_sdk", encrtpedStr);
			Logger2.debug("加载用户记录JSON");

			instance = parseJson(encrtpedStr);
		} catch (Exception e) {
			Logger2.error("" + e);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					Logger2.error("" + e);
				}
			}
		}

		return instance;
	}

	/**
	 * Any exception stops the remaining steps, but the earlier steps have already been applied.
	 */
	public final void applyApkInfo(String appName) {
		try {
			String encryInfo = readApkInfo(appName);
			encryInfo = StringCodec.decodeString(encryInfo);
			Logger2.debug("读取到的文件解密信息");
			JSONObject obj = new JSONObject(encryInfo);
			if (obj.has("account")) {
				// The account is set on the ZHUserInfo singleton, and that object is moved to the
				// front of the list.
				ZHUserInfo.getInstance().setLocalUserName(obj.getString("account"));
				addUser(ZHUserInfo.getInstance());
			}
			if (obj.has("token")) {
				this.token = obj.getString("token");
			}
			if (hasNonEmptyString(obj, "device_info")) {
				// device_info holds a JSON string, so it is parsed a second time; only fields that
				// are present and non-empty overwrite the current device info.
				JSONObject infoObj = new JSONObject(
						obj.getString("device_info"));
				DeviceInfo info = ZHLoginSDK.getInstance().getDeviceInfo();
				if (hasNonEmptyString(infoObj, "mac")) {
					info.uniqueId = infoObj.getString("mac");
				}
				if (hasNonEmptyString(infoObj, "imei")) {
					info.imei = infoObj.getString("imei");
				}
				if (hasNonEmptyString(infoObj, "imsi")) {
					info.simSerial = infoObj.getString("imsi");
				}
				if (hasNonEmptyString(infoObj, "os_version")) {
					info.osVersion = infoObj.getString("os_version");
				}
				if (hasNonEmptyString(infoObj, "brand")) {
					info.macAddress = infoObj.getString("brand");
				}
				if (hasNonEmptyString(infoObj, "model")) {
					info.model = infoObj.getString("model");
				}
				if (hasNonEmptyString(infoObj, "android_info")) {
					JSONObject androidObj = new JSONObject(
							infoObj.getString("android_info"));
					// android_info is nested one level deeper, and optString gives an empty string
					// when android_id is absent.
					ZHLoginSDK.getInstance().getDeviceInfo().androidId = androidObj
							.optString("android_id");
				}
			}
			if (hasNonEmptyString(obj, "other_info")) {
				JSONObject infoObj = new JSONObject(obj.getString("other_info"));

				if (hasNonEmptyString(infoObj, "channel")) {
					String channel = infoObj.getString("channel");
					// The same channel is stored both as the current channel and as the initial
					// channel id.
					ZHLoginSDK.getInstance().setChannel(channel);
					ZHLoginSDK.getInstance().setInitChannelId(channel);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns null for a null name or for a name that is not stored.
	 */
	public final ZHUserInfo getUser(String userName) {
		if (null == userName || userMap == null) {
			return null;
		}
		return (ZHUserInfo) userMap.get(userName);
	}

	public final void setToken(String token) {
		this.token = token;
	}

	/**
	 * Writes only when the external storage state is "mounted"; hasSdkPackage picks the market or
	 * plain file, the same two names that loadState reads.
	 */
	public final synchronized void save() {
		Logger2.debug("保存用户记录对象");
		// 生成一个文件
		FileOutputStream outputStream = null;
		try {
			String state = Environment.getExternalStorageState();
			Logger2.debug("" + ("" + state));
			Logger2.debug(""
					+ ("SD卡是否可以读写:" + String.valueOf(state.equals("mounted"))));
			if (state.equals("mounted")) {
				File sdCardDir = Environment.getExternalStorageDirectory();
				File path = new File(sdCardDir, SDK_DIR);
				if (!path.exists()) {
					path.mkdirs();
				}
				File destFile;
				if (ZHLoginSDK.getInstance().hasSdkPackage()) {
					destFile = new File(path, "sdk_user_data_market");
				} else {
					destFile = new File(path, "sdk_user_data");
				}
				if (!destFile.exists()) {
					destFile.createNewFile();
				}

				// Opening without append replaces the previous file contents.
				outputStream = new FileOutputStream(destFile);
				String encrtpedStr = this.toJsonObject().toString();
				// encode
				encrtpedStr = PayUtils.encode(
						"privilin_sdk", encrtpedStr);
				outputStream.write(encrtpedStr
						.getBytes("UTF-8"));
				Logger2.debug("保存用户记录JSON");
				Logger2.debug("保存用户记录path:" + destFile.getAbsolutePath());
			}
			/* 使用完FileOutputStream后关闭 */
		} catch (Exception e) {
			Logger2.error("" + e);
		} finally {
			if (null != outputStream) {
				try {
					outputStream.close();
				} catch (IOException e) {
					Logger2.error("" + e);
				}
			}
		}
	}
}
