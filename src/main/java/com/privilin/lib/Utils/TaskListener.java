/*
 * AsyncTask calls onStart and onStop on the caller's thread, and onResult on its worker.
 */
package com.privilin.lib.Utils;

public interface TaskListener {
	public void onStart();
	public void onStop();
	public void onResult(AsyncTask task, TaskResult result);
}
