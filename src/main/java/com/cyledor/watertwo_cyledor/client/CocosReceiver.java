package com.cyledor.watertwo_cyledor.client;

import android.content.Context;
import android.util.Log;

import com.cocos.CCPushRecevier;

import java.util.List;

/**
 * Only the String-message b override does anything, and that is logging. Every other override is
 * empty.
 */
public class CocosReceiver extends CCPushRecevier{
	@Override
	public void b(Context context, String message) {
		Log.d("ClientTestRecevier", "========onMessage arg1=" + message);
	}

	@Override
	public void a(Context context, String notification) {
	}

	@Override
	public void a(Context context, int errorCode, String message) {
	}

	@Override
	public void a(Context context, int errorCode) {
	}

	@Override
	public void a(Context context, int errorCode, List sucessTags,
			List failTags) {
	}

	@Override
	public void b(Context context, int errorCode, List sucessTags,
			List failTags) {
	}

	@Override
	public void c(Context context, int code) {
	}

	@Override
	public void b(Context context, int code) {
	}
}
