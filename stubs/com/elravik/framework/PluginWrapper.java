/*
 * Stand-in for the plug-in framework's PluginWrapper (the framework's library is not in this
 * repository). init reads assets/pluginConfig.properties; the lifecycle calls are the framework's
 * hooks for its plug-ins.
 */
package com.elravik.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.util.Properties;

public class PluginWrapper {
	static final Properties config = new Properties();
	private static Context sContext;
	private static GLSurfaceView sGLSurfaceView;
	private static Handler sMainHandler;

	public static void init(Activity activity) {
		sContext = activity;
		sMainHandler = new Handler(Looper.getMainLooper());
		config.clear();
		try {
			InputStream in = activity.getAssets().open("pluginConfig.properties");
			try {
				config.load(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setGLSurfaceView(GLSurfaceView view) {
		sGLSurfaceView = view;
	}

	public static void runOnMainThread(Runnable task) {
		sMainHandler.post(task);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public static void onNewIntent(Intent intent) {
	}

	public static void onPause() {
	}

	public static void onResume() {
	}

	public static void onRestart() {
	}

	public static void onStop() {
	}

	public static void onDestroy() {
	}
}
