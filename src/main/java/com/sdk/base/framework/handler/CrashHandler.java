/*
 * Reports each uncaught exception through CrashReporter, then hands the thread and exception to a
 * statically registered user handler if one is set, otherwise to the default handler captured when
 * this object was constructed.
 */
package com.sdk.base.framework.handler;

import android.content.Context;
import android.support.annotation.Keep;

import com.sdk.report.CrashReporter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private static Thread.UncaughtExceptionHandler userHandler;

	private CrashHandler() {
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

	}

	private void reportCrash(Throwable ex) {
		CrashReporter.report(context, ex);
	}

	@Keep
	public static void setUncaughtExceptionHandler(Thread.UncaughtExceptionHandler handler) {
		userHandler = handler;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		System.out.println("----" + ex);
		reportCrash(ex);

		// Copied into a local so the null check and the call use the same handler; a user handler
		// replaces the default entirely.
		Thread.UncaughtExceptionHandler user = userHandler;
		if (user != null) {
			user.uncaughtException(thread, ex);
			return;
		}

		Thread.UncaughtExceptionHandler fallback = defaultHandler;
		if (fallback != null)
			fallback.uncaughtException(thread, ex);
	}
}
