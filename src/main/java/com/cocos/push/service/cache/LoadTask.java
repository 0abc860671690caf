/*
 * Meant to run off the main thread. It reads the cached AppMsg rows for one package, deletes those
 * same rows, and posts the list to the dispatcher's handler as message 1 so they are broadcast on
 * the handler's thread.
 */
package com.cocos.push.service.cache;

import android.os.Message;

import java.util.ArrayList;

import unnamed.AppMsg;

class LoadTask implements Runnable
{
	final MessageDispatcher dispatcher;
	final String packageName;
	
	LoadTask(MessageDispatcher dispatcher, String pkg) {
		this.dispatcher = dispatcher;
		this.packageName = pkg;
	}
	
	@Override
	public void run() {	
		ArrayList<AppMsg> appList = CacheManager.readAppMsgsFromDB(dispatcher.context, packageName);
		CacheManager.removeAppMsgsFromDB(dispatcher.context, appList);
		Message msg = dispatcher.handler.obtainMessage(1);
		msg.obj = appList;
		dispatcher.handler.sendMessage(msg);
	}
}
