/*
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity (the engine and its native Lua runtime are
 * not part of this repository). It gives the game shell the members it calls: the activity as the
 * engine's context, the root FrameLayout with a GL surface, focus() and runOnGLThread().
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
	private static Context sContext;
	protected GLSurfaceView mGLSurfaceView;

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		FrameLayout rootView = new FrameLayout(this);
		init(rootView);
		setContentView(rootView);
	}

	/** Builds the game's surface into the root view; no renderer runs in the stand-in. */
	public void init(FrameLayout rootView) {
		mGLSurfaceView = new GLSurfaceView(this);
		rootView.addView(mGLSurfaceView);
	}

	/** Gives input focus back to the game's surface. */
	public void focus() {
		if (mGLSurfaceView != null) {
			mGLSurfaceView.requestFocus();
		}
	}

	/** The stand-in has no GL thread: the task runs on the main thread, in order. */
	public void runOnGLThread(Runnable task) {
		runOnUiThread(task);
	}
}
