package com.fentenix.network;

import android.content.Context;

import org.cocos2dx.lib.Cocos2dxActivity;

/** Finds the system services the network package uses, through the running game's context. */
final class ServiceLocator {
	/** The service of that name, or null while no game runs. */
	static Object getService(String name) {
		Context context = Cocos2dxActivity.getContext();
		return context == null ? null : context.getSystemService(name);
	}
}
