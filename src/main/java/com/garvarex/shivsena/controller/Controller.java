/*
 * Application subclass that records itself in a static field when created and installs MultiDex
 * support, so code without a Context can reach the app.
 */
package com.garvarex.shivsena.controller;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

public class Controller extends Application {

	private static Controller instance;

	public static final String TAG = Controller.class.getSimpleName();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		MultiDex.install(this);

	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(newBase);
		MultiDex.install(this);
	}

	/**
	 * Returns null until onCreate has run; AppUtils and the wall parser depend on it being set.
	 */
	public static synchronized Controller getInstance() {
		return instance;
	}
}
