/*
 * Dialog button handler for declining the link: it only dismisses the dialog.
 */
package com.cocos.push.service;

import android.content.DialogInterface;

/** 拒绝打开通知的链接 */
class RefuseClickListener implements DialogInterface.OnClickListener {
	final CCPushService service;

	RefuseClickListener(CCPushService service) {
		this.service = service;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
