/*
 * Application class that runs the base class's setup, then loads the native library megjb.
 */
package com.cyledor.watertwo_cyledor;

import com.evtetec.GameApp.App.Data.AppCoreFoundation;

public class CyledorApplication extends AppCoreFoundation {

	@Override
	public void onCreate() {
		super.onCreate();
		System.loadLibrary("megjb");
	}
}
