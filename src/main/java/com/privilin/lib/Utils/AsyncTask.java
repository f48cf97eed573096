/*
 * Runs a subclass's doInBackground on a TaskThread and reports to listeners. execute stores the
 * input, clears the result, sets Running, calls each onStart, then starts the thread, which stores
 * the result, sets OptSuccess or OptFailed and calls onResult. stop sets Stop and calls onStop,
 * and a result that arrives after stop is dropped.
 */
package com.privilin.lib.Utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class AsyncTask {
	protected Object input;
	protected TaskResult result;
	protected EStatus status = EStatus.Stop;
	public static enum EStatus {
		Stop,
		Running,
		OptSuccess,
		OptFailed
	}
	
	ArrayList listeners = new ArrayList();;
	private TaskThread worker;
	public Context context;
	
	public AsyncTask(Context c) {
		context = c;
	}
	
	// 设置任务执行结果
	protected final void setResult(TaskResult newResult) {
		this.result = newResult;
	}
	
	public final synchronized void addListener(TaskListener l) {
		if (l != null && !listeners.contains(l)) {
			listeners.add(l);
		}
	}
	
	// 开始执行任务（异步方式）
	public final boolean execute(Object taskInput) {
		
		// Only Running blocks a call; a finished or stopped task can run again with the same
		// listeners.
		if (isRunning()) {
			return false;
		}
		
		input = taskInput;
		result = null;
		status = EStatus.Running;
		
		try {
			Iterator it = this.listeners.iterator();
			while (it.hasNext()) {
				TaskListener l = (TaskListener) it.next();
				try {
					l.onStart();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// 启动线程
		if (status == EStatus.Running) {
			worker = new TaskThread(this);
			worker.start();
		}
		
		return true;
	}
	
	// 重写的任务执行过程
	protected abstract TaskResult doInBackground(Object taskInput);
	
	public final synchronized void removeListener(TaskListener l) {
		if (l != null) {
			listeners.remove(l);
		}
	}
	
	public final Object getInput() {
		return this.input;
	}
	
	public final TaskResult getResult() {
		return this.result;
	}
	
	public final EStatus getStatus() {
		return status;
	}
	
	public final synchronized void clearListeners() {
		listeners.clear();
	}
	
	public final boolean isRunning() {
		return status == EStatus.Running;
	}
	
	public final synchronized void stop() {
		
		// Clearing running makes the thread discard its result even if doInBackground ignores the
		// interrupt.
		if (worker != null) {
			worker.running = false;
			try {
				if (worker.isAlive()) {
					worker.interrupt();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			worker = null;
		}
		
		// A second stop, with status already Stop, notifies nobody.
		if (status != EStatus.Stop) {
			status = EStatus.Stop;
			
			try {
				// Iterating a copy lets a listener remove itself inside onStop.
				Iterator it = new ArrayList(this.listeners).iterator();
				while (it.hasNext()) {
					TaskListener l = (TaskListener) it.next();
					try {
						l.onStop();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
