/*
 * init must run first: it keeps the process's current default handler and installs the one shared
 * instance in its place. Until then mContext is null.
 */
package com.fentarel.android.flyingcamera.fpv.utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Uncaught exceptions are appended to crash.txt in the app's files folder, then handed to the
 * handler that was in place before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		// The application context is used, so the handler holds no Activity.
		mContext = context.getApplicationContext();
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// FileWriter opens in append mode, which keeps earlier reports; try-with-resources closes
		// it before the handoff below.
		try (PrintWriter out = new PrintWriter(new FileWriter(new File(mContext.getFilesDir(), "crash.txt"), true))) {
			out.println(new Date() + " " + thread.getName());
			ex.printStackTrace(out);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// This is null when no handler existed before init; then logging is all that happens.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
