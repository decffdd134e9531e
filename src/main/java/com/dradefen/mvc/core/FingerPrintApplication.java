/*
 * Application subclass that stores its own instance in a static field during onCreate, so other
 * code can reach the application context statically. It also sets up crash reporting and
 * preferences at startup.
 */
package com.dradefen.mvc.core;

import android.app.Application;
import android.content.Context;

import com.dradefen.mvc.R;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(
formKey = "",
mailTo = "crash.reports@mail.example",
mode = ReportingInteractionMode.TOAST,
resToastText = R.string.crash_toast_text)

public class FingerPrintApplication  extends Application {
	/**
	 * Null until onCreate runs; all three static accessors return it or dereference it.
	 */
	private static FingerPrintApplication mFPApplication;

	public static synchronized FingerPrintApplication getInstance() {
		return mFPApplication;
	}

	public static FingerPrintApplication getApplication() {
		return mFPApplication;
	}
	/**
	 * Throws NullPointerException if called before onCreate has set the instance.
	 */
	public static Context getApplicationCtx(){
		return mFPApplication.getApplicationContext();
	}


	@Override
	public void onCreate() {
		super.onCreate();
		// Crash reporting is set up before the instance is stored and before preferences are
		// initialised.
		ACRA.init(this);
		initApplication(this);
		PrefUtils.init(FingerPrintApplication.this.getApplicationContext());
	}

	private static void initApplication(FingerPrintApplication app) {
		mFPApplication = app;
	}
}
