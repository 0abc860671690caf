/*
 * Application subclass that loads native libraries through an SdkBootstrap in its onCreate, which
 * runs once per process before any activity, including BaseActivity, is created.
 */
package com.evtetec.GameApp.App.Data;

import android.app.Application;

import java.util.ArrayList;

import unnamed.TagLogger;
import unnamed.LoggerFactory;
import unnamed.SdkBootstrap;

public class AppCoreFoundation extends Application {

	private final ArrayList<String> items = new ArrayList<String>();
	
	private TagLogger log = LoggerFactory.getLogger(AppCoreFoundation.class.getSimpleName());

	private void initializeCore() {
		SdkBootstrap bootstrap = new SdkBootstrap();
		bootstrap.loadNativeLibraries();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initializeCore();

	}
}
