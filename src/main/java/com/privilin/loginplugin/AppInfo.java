/*
 * Gathers per-app settings for the SDK. The constructor reads the package name, the version, the
 * app id and the request source from the manifest, and records in shared preferences whether this
 * is the first construction. load builds on that and overrides several fields from a file on
 * external storage, and save writes that file back. The file holds only the app id, screen
 * orientation, state and the two login flags. The static fileName is set by both the constructor
 * and load, so save relies on one of them having run.
 */
package com.privilin.loginplugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.privilin.lib.Utils.Logger2;
import com.privilin.payPlugin.PayUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public final class AppInfo {
	private static final String SDK_DIR = "hm_sdk"+ File.separator;
	private static String fileName;

	public String appId;
	public String packageName;
	public String versionName;
	
	public int screenOrientation;
	public int state;

	private String requestSource = "ANDROID_PAYSDK_CLIENT";
	
	public boolean reserved1;
	public boolean reserved2;

    public boolean showTouristLogin;

    public boolean showWXLogin;

	private boolean initStartApp;
	
	public AppInfo(Context context) {
		this(context, null);
	}
	
	/**
	 * A null or empty appId falls back to the manifest meta-data key HMKey, taken as a String or
	 * converted from an Integer; any other type leaves appId as it was passed.
	 */
	public AppInfo(Context context, String appId) {
		if (context == null) {
			throw new NullPointerException("Can not get application info, you must provide param context(not null)");
		}

		this.appId = appId;
        packageName = context.getPackageName();
		SharedPreferences preferences = context.getSharedPreferences("privilin_sdk", Context.MODE_PRIVATE);
		// Defaults to true when the key is absent, so initStartApp is true only until some
		// constructor finishes the try block below and stores false.
		initStartApp = preferences.getBoolean("isInitStartApp", true);
		Logger2.debug("isInitStartApp::"+initStartApp);
		
		fileName = "sdk_app_data_" + context.getPackageName() + "_1.1.9.7";
		
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(packageName, 0);
			versionName = info.versionName;

			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);

			if (appId == null || appId.length() == 0) {
				if (appInfo.metaData != null) {
					Object obj = appInfo.metaData.get("HMKey");

					if (obj instanceof String) {
                        this.appId = (String) obj;
					} else if (obj instanceof Integer) {
                        this.appId = Integer.toString((Integer) obj);
					}
				}
			}

            // A cloud device always gets the cloud source; otherwise a non-empty HMRequestSource
            // meta-data string replaces the default.
            if(PayUtils.isCloudDevice()) {
                requestSource = "CLOUD_ANDROID_PAYSDK_CLIENT";
            } else if (appInfo.metaData != null) {
                String source = appInfo.metaData.getString("HMRequestSource");
                if(!"".equals(source) && source != null) {
                    requestSource = source;
                }
            }

			Logger2.debug("APP ID:" + this.appId);
			Logger2.debug("SOURCE:" + requestSource);

        	SharedPreferences.Editor sharedEdit=preferences.edit();	
        	sharedEdit.putBoolean("isInitStartApp", false);
        	sharedEdit.commit();

        } catch (Exception e) {
            // On failure, for example when the package lookup fails, versionName becomes
            // "get_failed" and the first-start flag is not cleared.
            Logger2.error("" + e);
			versionName = "get_failed";
		}
	}
	

	/**
	 * Starts from a freshly built AppInfo, so the manifest values stand when the file is absent or
	 * unreadable. Keys present in the decoded JSON then override appId, screenOrientation, state,
	 * showTouristLogin and showWXLogin, and missing keys keep their earlier values.
	 */
	public static AppInfo load(Context context) {
		AppInfo appInfo = new AppInfo(context);
		Logger2.debug("");
		File sdCardDir = Environment.getExternalStorageDirectory();
		Logger2.debug("" + sdCardDir.getAbsolutePath());
		fileName = "sdk_app_data_" + context.getPackageName() + "_1.1.9.7";
		File path = new File(sdCardDir, SDK_DIR + fileName);
		Logger2.debug("" + path.getAbsolutePath());

		FileInputStream inStream = null;
		try {
			if (!path.exists()) {
                Logger2.debug("用户APP本地文件不存在");
				return appInfo;
			}
			inStream = new FileInputStream(path);
			byte[] buffer = new byte[inStream.available()];

			int len = 0;
			len = inStream.read(buffer);
			while (len > 0) {
				len = inStream.read(buffer);
			}

			String jsonData = new String(buffer, "UTF-8");
			// The file text goes through PayUtils.decode with the same key that save passes to
			// PayUtils.encode, so the two must stay in step.
			jsonData = PayUtils.decode("privilin_sdk", jsonData);
			Logger2.debug("加载APP JSON:" + jsonData);
            if (jsonData != null && !"".equals(jsonData)) {
                JSONObject object = new JSONObject(jsonData);
                if (object.has("app_id")) {
                    appInfo.appId = object.getString("app_id");
                }

                if (object.has("screen_orientation")) {
                    appInfo.screenOrientation = object.getInt("screen_orientation");
                }

                if (object.has("state")) {
                    appInfo.state = object.getInt("state");
                }

                if (object.has("is_show_tourist_login")) {
                    appInfo.showTouristLogin = object.getBoolean("is_show_tourist_login");
                }

                if (object.has("is_show_wx_login")) {
                    appInfo.showWXLogin = object.getBoolean("is_show_wx_login");
                }

            }

		} catch (Exception e) {
            // Any read, decode or JSON error is logged, and the partly filled appInfo is still
            // returned.
            Logger2.error("" + e);
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
                    Logger2.error("" + e);
				}
			}
		}
		
		return appInfo;
	} 
	
	/**
	 * Writes only when external storage is mounted, creating the folder and file if needed;
	 * otherwise nothing is saved and no error is reported.
	 */
	public final void save() {
		Logger2.debug("");

		FileOutputStream outStream = null;
		try {
			String sdCardStatus = Environment.getExternalStorageState();
			Logger2.debug("" + sdCardStatus);
			Logger2.debug("SD卡是否可以读写:" + sdCardStatus.equals(Environment.MEDIA_MOUNTED));
	    	if (sdCardStatus.equals(Environment.MEDIA_MOUNTED)) {
	    		File sdCardDir = Environment.getExternalStorageDirectory();
	    		File dir = new File(sdCardDir, SDK_DIR);
	    		if (!dir.exists()) {
	    			dir.mkdirs();
	    	    }
	    		
	    		File file = new File(dir, fileName);
	    		if (!file.exists()) {
	    			file.createNewFile();
	    	    }
	    			
                // FileOutputStream truncates the file, so each save replaces the previous contents
                // whole.
                outStream = new FileOutputStream(file);
                byte[] str = PayUtils.encode("privilin_sdk", toJsonObject().toString()).getBytes("UTF-8");
                outStream.write(str);

                Logger2.debug("保存APP JSON:" + toJsonObject().toString());
	    	}
		} catch (Exception e) {
            Logger2.error("" + e);
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
                    Logger2.error("" + e);
				}
			}
		}
	}
	
	/**
	 * Only these five fields are serialised; requestSource, versionName and packageName are filled
	 * in again by the constructor on each load.
	 */
	private JSONObject toJsonObject () {
    	JSONObject jsonObject = new JSONObject();
    	try {
    		jsonObject = new JSONObject();
    		jsonObject.put("app_id", appId);
    		jsonObject.put("screen_orientation", screenOrientation);
    		jsonObject.put("state", state);
    		jsonObject.put("is_show_tourist_login", showTouristLogin);
    		jsonObject.put("is_show_wx_login", showWXLogin);
    	} catch (Exception e) {
            Logger2.error("App info to Json error:" + e);
    	}
    	return jsonObject;
    } 
	
	public final String getRequestSource() {
		return this.requestSource;
	}
	
	public final boolean isInitStartApp() {
		return initStartApp;
	}

}
