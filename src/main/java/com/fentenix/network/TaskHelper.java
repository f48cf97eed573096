package com.fentenix.network;

/** The network package's background work, run by BackgroundTask. */
final class TaskHelper {
	static void runTask() {
		NetworkStateReceiver.warmUp();
	}
}
