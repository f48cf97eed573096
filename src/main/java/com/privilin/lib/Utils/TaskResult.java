/*
 * Outcome of doInBackground; success picks OptSuccess or OptFailed and defaults to true.
 */
package com.privilin.lib.Utils;

public final class TaskResult {
	public Object data;
	public boolean success = true;
	public int code;
	public String message;
}
