/*
 * Process-wide singleton. Once init runs, it becomes the default uncaught-exception handler. For
 * each uncaught exception it logs the package name and the full stack trace, then forwards the
 * exception to whatever handler was installed before.
 */
package com.privilin.payPlugin.utils;

import android.app.Application;

import com.privilin.lib.Utils.Logger2;

import java.io.PrintWriter;
import java.io.StringWriter;

/** 应用程序错误的处理类：记下未捕获的异常，再交给原来的处理器 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance;

	private Thread.UncaughtExceptionHandler defaultHandler;

	private Application application;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public final void init(Application application) {
		this.application = application;
		// The check stops a repeated init from saving this handler as its own predecessor, which
		// would make uncaughtException call itself without end.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		StringWriter writer = new StringWriter();
		ex.printStackTrace(new PrintWriter(writer));
		Logger2.error((application == null ? "" : application.getPackageName()) + " crash: " + writer);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
