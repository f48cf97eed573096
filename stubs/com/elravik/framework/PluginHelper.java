/*
 * Stand-in for the plug-in framework's PluginHelper: the plug-ins' parameters (the entries of
 * assets/pluginConfig.properties), the application's orientation, the network state and logging,
 * and the HTTP post by which UserWrapper and IAPWrapper reach the game's server.
 */
package com.elravik.framework;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.elravik.Util.SdkHttpListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;

public class PluginHelper {
	/** The system property that points the plug-ins at the game's server (config key gameServer). */
	public static final String SERVER_PROPERTY = "elravik.gameServer";

	public static Hashtable<String, String> getParamsInfo() {
		Hashtable<String, String> params = new Hashtable<String, String>();
		for (String key : PluginWrapper.config.stringPropertyNames()) {
			params.put(key, PluginWrapper.config.getProperty(key));
		}
		return params;
	}

	/** "landscape" or "portrait", as the game's activity is shown. */
	public static String getApplicationOrientation() {
		int orientation = PluginWrapper.sContext.getResources().getConfiguration().orientation;
		return orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait";
	}

	public static boolean networkReachable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void LogD(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void LogE(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void LogE(String tag, String msg, Exception e) {
		Log.e(tag, msg, e);
	}

	/**
	 * Posts params, form-encoded, to path on the game's server on a thread of its own; the answer
	 * reaches listener on the main thread.
	 */
	static void post(final String path, final Hashtable<String, String> params, final SdkHttpListener listener) {
		final String server = System.getProperty(SERVER_PROPERTY, PluginWrapper.config.getProperty("gameServer", ""));
		new Thread(new Runnable() {
			@Override
			public void run() {
				String answer = null;
				try {
					StringBuilder body = new StringBuilder();
					for (Map.Entry<String, String> param : params.entrySet()) {
						if (body.length() > 0) {
							body.append('&');
						}
						body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
								.append(URLEncoder.encode(param.getValue(), "UTF-8"));
					}
					HttpURLConnection connection = (HttpURLConnection) new URL(server + path).openConnection();
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = connection.getOutputStream();
					out.write(body.toString().getBytes("UTF-8"));
					out.close();
					if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream in = connection.getInputStream();
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						byte[] buffer = new byte[4096];
						for (int n; (n = in.read(buffer)) > 0;) {
							bytes.write(buffer, 0, n);
						}
						in.close();
						answer = bytes.toString("UTF-8");
					}
					connection.disconnect();
				} catch (Exception e) {
					LogE("PluginHelper", "post to " + server + path + " failed", e);
				}
				final String response = answer;
				PluginWrapper.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (response == null) {
							listener.onError();
						} else {
							listener.onResponse(response);
						}
					}
				});
			}
		}).start();
	}
}
