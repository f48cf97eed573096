/*
 * Stand-in for the plug-in framework's PluginWrapper (the framework's library is not in this
 * repository). init reads assets/pluginConfig.properties and creates the plug-ins its "plugins" entry
 * names (classes of this package, in that order) through their (Context) constructors, as the
 * framework does; the native side that would call them is not here, so they are kept in plugins.
 * The lifecycle calls are the framework's hooks for its plug-ins.
 */
package com.elravik.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class PluginWrapper {
	static final Properties config = new Properties();
	/** The plug-ins created by the last init, in the config's order. */
	public static final List<Object> plugins = new ArrayList<Object>();
	static Context sContext;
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
		plugins.clear();
		UserWrapper.results.clear();
		IAPWrapper.results.clear();
		for (String name : config.getProperty("plugins", "").split(",")) {
			if (name.trim().length() == 0) {
				continue;
			}
			try {
				Class<?> plugin = Class.forName(PluginWrapper.class.getPackage().getName() + "." + name.trim());
				plugins.add(plugin.getDeclaredConstructor(Context.class).newInstance(activity));
			} catch (Exception e) {
				PluginHelper.LogE("PluginWrapper", "plug-in " + name + " not created", e);
			}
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
