package com.cocos.push.service.cache;

import android.os.Message;

import java.util.ArrayList;

import unnamed.AppMsg;

class LoadTask implements Runnable
{
	final ChannelListener service;
	final String packageName;
	
	LoadTask(ChannelListener service, String pkg) {
		this.service = service;
		this.packageName = pkg;
	}
	
	@Override
	public void run() {	
		ArrayList<AppMsg> appList = CacheManager.readAppMsgsFromDB(service.context, packageName);
		CacheManager.removeAppMsgsFromDB(service.context, appList);
		Message msg = service.handler.obtainMessage(1);
		msg.obj = appList;
		service.handler.sendMessage(msg);
	}
}
