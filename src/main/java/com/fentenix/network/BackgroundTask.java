/*
 * Runnable that hands its work to TaskHelper.runTask on the thread running it.
 */
package com.fentenix.network;

final class BackgroundTask implements Runnable{

	public final void run() {
		TaskHelper.runTask();
	}

}
