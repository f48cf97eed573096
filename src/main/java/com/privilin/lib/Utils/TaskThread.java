/*
 * Calls doInBackground for one AsyncTask and turns any exception into a failed TaskResult with the
 * unknown-error code and message. Then, holding the task's lock, it stores the result, sets
 * OptSuccess or OptFailed from success, and passes it to each listener's onResult.
 */
package com.privilin.lib.Utils;

import com.privilin.loginplugin.constants.ErrorCodes;
import com.privilin.loginplugin.constants.Messages;

import java.util.Iterator;

final class TaskThread extends Thread {
	
	private AsyncTask task;
	boolean running = false;
	
	TaskThread(AsyncTask t) {
		this.task = t;
	}
	
	@Override
	public final void run() {
		
		TaskResult res;
		
		try {
			res = this.task.doInBackground(this.task.getInput());
		} catch (Exception e) {
			e.printStackTrace();
			res = new TaskResult();
			res.success = false;
			res.code = ErrorCodes.unknownCode;
			res.message = Messages.msgUnknownError;
		}
		
		synchronized (this.task) {
			
			// stop clears running under the same lock, so a stopped task never receives this
			// result.
			if (!this.running) {
				return ;
			}
			
			// Set result
			this.task.setResult(res);
			if (res.success) {
				this.task.status = AsyncTask.EStatus.OptSuccess;
			} else {
				this.task.status = AsyncTask.EStatus.OptFailed;
			}
			
			// Notify all listeners
			try {
				Iterator it = this.task.listeners.iterator();
				while (it.hasNext()) {
					TaskListener l = (TaskListener) it.next();
					try {
						l.onResult(this.task, this.task.getResult());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		this.running = false;
	}
	
	@Override
	public final void start() {
		// While running is true, another call returns without starting the thread again.
		if (!this.running) {
			this.running = true;
			super.start();
		}
	}
}
