package com.cyledor.watertwo_cyledor;

import android.app.Application;

public class CyledorApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// Application.onCreate runs before any activity, so this library is loaded before the
		// splash or game code runs.
		System.loadLibrary("megjb");
	}
}
