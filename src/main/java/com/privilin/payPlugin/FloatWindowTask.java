/*
 * Runnable that asks the shared ZHFloateWindow instance to refresh when run.
 */
package com.privilin.payPlugin;

import com.privilin.loginplugin.views.ZHFloateWindow;

final class FloatWindowTask implements Runnable {

	@Override
	public final void run() {
		ZHFloateWindow.getInstance().refresh();
	}
	
}
