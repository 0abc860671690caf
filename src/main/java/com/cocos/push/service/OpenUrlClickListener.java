/*
 * Dialog button handler that dismisses the dialog and opens the url in a viewing activity, started
 * through the service.
 */
package com.cocos.push.service;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** 允许打开通知的链接 */
class OpenUrlClickListener implements DialogInterface.OnClickListener {
	final CCPushService service;
	final String url;

	OpenUrlClickListener(CCPushService service, String url) {
		this.service = service;
		this.url = url;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK is required because the activity is started from a service context, not from an
		// activity.
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		service.startActivity(it);
	}
}
