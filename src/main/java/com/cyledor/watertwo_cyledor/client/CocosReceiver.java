/*
 * Push SDK receiver whose callbacks each get a Context plus the event's data: a message, a
 * notification, error codes, or lists of tags that succeeded and failed. Only arriving messages
 * leave a trace, written to the debug log.
 */
package com.cyledor.watertwo_cyledor.client;

import android.content.Context;
import android.util.Log;

import com.cocos.CCPushRecevier;

import java.util.List;

/**
 * Only the onMessageArrived override does anything, and that is logging. Every other override is
 * empty.
 */
public class CocosReceiver extends CCPushRecevier{
	@Override
	public void onMessageArrived(Context context, String message) {
		// The log tag is a fixed string. A null message is logged as the text "null" through
		// string concatenation.
		Log.d("ClientTestRecevier", "========onMessage arg1=" + message);
	}

	@Override
	public void onCustomNotification(Context context, String notification) {
	}

	@Override
	public void onAliasSet(Context context, int errorCode, String message) {
	}

	@Override
	public void onAliasDeleted(Context context, int errorCode) {
	}

	@Override
	public void onTagsDeleted(Context context, int errorCode, List successTags,
			List failTags) {
	}

	@Override
	public void onTagsSet(Context context, int errorCode, List successTags,
			List failTags) {
	}

	@Override
	public void onLogout(Context context, int code) {
	}

	@Override
	public void onLoginBound(Context context, int code) {
	}
}
