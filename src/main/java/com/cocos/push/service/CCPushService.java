/*
 * Runs as a foreground Android service that keeps the push connection alive, takes commands from
 * client apps through start intents, and keeps a disk-backed queue of outgoing packages. onCreate
 * restores that queue, raises the sequence counter above every cached seq, registers a
 * connectivity receiver, starts a connect through a PushTask and arms a repeating broadcast alarm.
 * onStartCommand routes on the integer "command" extra to app registration, client messages,
 * notification clicks, local timers and silent time. The static queue, counter and appContext are
 * shared with PushExecutor and other classes, and queue changes go through the class lock.
 */
package com.cocos.push.service;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.cocos.PushSdk;
import com.cocos.push.service.cache.CacheManager;
import com.cocos.push.service.cache.LocalTimerScheduler;
import com.cocos.push.service.cache.MessageDispatcher;
import com.cocos.push.service.cache.NetworkMonitor;
import com.cocos.push.service.cache.PushLog;
import com.cocos.push.service.cache.PushManager;
import com.cocos.push.service.cache.PushUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.Analyse;
import unnamed.AppListUploader;
import unnamed.AppRecord;
import unnamed.Logger;

public class CCPushService extends Service {

	/**
	 * Outgoing packages waiting for delivery, in the order they were added. sendNextCachePackage
	 * sends the last, most recently added element, and every change is written back through
	 * CacheManager.saveCachePackage.
	 */
	public static volatile ArrayList cachePackages = null;
	/**
	 * Highest sequence number handed out so far; onCreate raises it to the largest cached seq so
	 * new numbers continue above it.
	 */
	private static volatile int seq = 0;
	private BroadcastReceiver networkReceiver = new ConnectivityReceiver(this);
	
	public static volatile Context appContext = null;

	ConnectivityManager connectivity;
	NetworkInfo networkInfo;

	/**
	 * Synchronized on the class, so concurrent callers get distinct values; with seq at 41 after
	 * loading the cache, the next call returns 42.
	 */
	public static synchronized int nextSeq() {
		seq++;
		return seq;
	}

	/**
	 * Does nothing until PushExecutor.cacheReady is set. It posts the last package as a what-7
	 * PushTask but leaves it queued; only removeCachePackage with its seq drops it.
	 */
	public static synchronized void sendNextCachePackage() {
		if (cachePackages != null && cachePackages.size() > 0 && PushExecutor.cacheReady) {
			PushLog.debug("PushService.sendNextCachePackage cache size=" + cachePackages.size());
			PushPackage pack = (PushPackage) cachePackages.get(cachePackages.size() - 1);
			TaskExecutor.execute(new PushTask(7, 0, 0, pack));			
		}		
	}

	/**
	 * Removes only the first package whose seq matches and saves the shorter queue; an unknown seq
	 * changes neither memory nor disk.
	 */
	public static synchronized void removeCachePackage(int seq) {
		PushLog.debug("PushService.removeCachePackage() seq=" + seq);
		if (cachePackages != null && cachePackages.size() > 0) {
			for (int i = 0; i < cachePackages.size(); i++) {
				PushPackage pack = (PushPackage) cachePackages.get(i);
				PushLog.debug("PushService.removeCachePackage() pack.getSeq()=" + pack.getSeq());
				if (pack.getSeq() == seq) {
					cachePackages.remove(i);
					CacheManager.saveCachePackage(appContext, cachePackages);
					break;
				}
			}
		}		
	}
	
	/**
	 * Cancelling the same PendingIntent first keeps repeated onCreate calls from stacking alarms.
	 * Trigger time 0 is already past, so the AUTOCHECK broadcast fires at once and then every
	 * 10000 ms, waking the device.
	 */
	private void scheduleAutoCheck(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent alarmIntent = new Intent("com.cocos.push.service.action.AUTOCHECK");
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(pi);
		am.setRepeating(AlarmManager.RTC_WAKEUP, 0, 10000L, pi);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		PushLog.debug("201409011329_9067");
		PushLog.info("cocos push service onCreate!");
		PushSdk.setDebugMode(false);
		appContext = getApplicationContext();
		
        Logger.setEnabled(false);
        
        /*init Analytics*/
        Analyse.init(getApplicationContext(), "YOUR_APP_KEY", "");        
        Analyse.getSdkLogger().logEvent("cc_push_service_oncreate", true);
		
		connectivity = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		networkInfo = connectivity.getActiveNetworkInfo();
		NetworkMonitor.getInstance().setNetworkInfo(networkInfo);
		//注册network监听广播
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		this.registerReceiver(networkReceiver, filter);

		PushLog.debug("load cache package");
		// The loaded queue is scanned for its highest seq so nextSeq continues above it.
		cachePackages = CacheManager.loadCachePackage(this);
		if (cachePackages != null && cachePackages.size() > 0) {
			for (int i = 0; i < cachePackages.size(); i++) {
				PushPackage pack = (PushPackage) cachePackages.get(i);
				if (seq < pack.getSeq())
					seq = pack.getSeq();
			}
		}
		// The first connect, which PushExecutor handles as onInitConnect, is posted only when a
		// network is present.
		if (NetworkMonitor.getInstance().getNetworkType() != "none") {
			PushLog.debug("start connect");
			TaskExecutor.execute(new PushTask(0));
		}

		LocalTimerScheduler.getInstance(getApplicationContext()).start();
		
		showForegroundNotification();
		scheduleAutoCheck(this);
		
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		PushLog.info("cocos push service onDestroy");
		// Teardown order is disconnect, unregister the receiver, stop the executor thread, then
		// kill the process. unregisterReceiver throws if the receiver was never registered, hence
		// the catch, and killing the process means all static state starts fresh on the next
		// onCreate.
		PushController.disconnect();
		try {
			unregisterReceiver(networkReceiver);
		} catch (Exception e) {			
			e.printStackTrace();
		}

		ExecuteThread.quitThread();
		android.os.Process.killProcess(android.os.Process.myPid());

		super.onDestroy();
	}      

	/**
	 * when the service opened by intent with the message, assemble it ,then send to peer
	 * Cache the messages in memory and disk.
	 */	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("ccc", "CCPushService.onStartCommand ThreadName=" + Thread.currentThread().getName());
		// A null intent arrives when the system recreates this START_STICKY service, and no
		// command runs in that case.
		if (intent == null) {
			PushLog.debug("push service onStartCommand. intent==null, FilesDir=" + appContext.getFilesDir());
		} else {
			PushLog.setDebugEnabled(intent.getBooleanExtra("debug", false));
			int command = intent.getIntExtra("command", -1);
			PushLog.debug("command==" + command);
			switch (command) {
				// Registration from a client app. If its pushversion is above 17005 (17006, for
				// example), the app gets an UPDATE broadcast flagged is_push_version_new and
				// nothing else happens. Otherwise the app list is uploaded, the server is notified
				// if connected and ready, and messages held for the package are dispatched. A
				// missing or empty apppackage skips the version check.
				case 0 : {
					String pkgName = intent.getStringExtra("apppackage");
					int pushVersion = intent.getIntExtra("pushversion", 0);
					if (pkgName != null && pkgName.length() != 0) {
						PushLog.debug("CCPushService.onStartCommand sdkVer in app=" + pushVersion
								+ ", sdkVer in service=17005");
						if (pushVersion >= 0 && pushVersion > 17005) {
							Intent it = new Intent();
					        it.setAction("com.cocos.push.service.action.UPDATE");
							it.setPackage(pkgName);
					        it.putExtra("is_push_version_new", true);
							sendBroadcast(it);
							break;
						}
					}
					
					AppListUploader.getInstance(appContext).uploadAppList();			
				
					if (PushExecutor.connected && PushExecutor.cacheReady) {
						PushController.onAppTouch(appContext);
					}
					MessageDispatcher.getInstance(getApplicationContext()).dispatch(pkgName);
					break;
				}
				// Client message: the package gets a fresh seq and is queued, and the queue is
				// saved. It is sent at once if the cache is ready; otherwise it waits for
				// sendNextCachePackage.
				case 1: {
					Bundle bundle = intent.getExtras();
					PushPackage pack = null;
					if (bundle != null)
						pack = (PushPackage) bundle.get("package");

					if (pack == null || pack.getData() == null) {
						PushLog.error("CCPushService.onStartCommand() case COMMAND_CLIENT_MESSAGE. pack == null || pack.getDataInfo()==null");
						break;
					}

					pack.setSeq(nextSeq());

					// Uses the same monitor as the static synchronized methods, so their queue
					// changes cannot interleave with this one.
					synchronized (CCPushService.class) {
						if (cachePackages != null) {
							int index = -1;
							for (int i = 0; i < cachePackages.size(); i++) {
								PushPackage item = (PushPackage) cachePackages.get(i);
								if (item == null)
									continue;

								// Packages of type 1003, 1004 or 1005 replace an earlier queued
								// package with the same type and data and move to the end. A
								// second 1004 with identical data leaves one 1004 entry, the new
								// one with its new seq. Other types are always appended.
								if ((pack.getType() == 1003 || pack.getType() == 1004
									|| pack.getType() == 1005)
									&& pack.getType() == item.getType() && pack.getData().equals(item.getData())) {
									index = i;
									break;
								}
							}

							if (index != -1) {
								cachePackages.remove(index);
								// 放到最后
								cachePackages.add(pack);
							} else
								cachePackages.add(pack);
						} else {
							cachePackages = new ArrayList();
							cachePackages.add(pack);
						}
						CacheManager.saveCachePackage(this, cachePackages);
					}					
					Log.d("ccc", "CCPushService.onStartCommand() case COMMAND_CLIENT_MESSAGE. mCachePackage.size()="+ cachePackages.size());

					// The package stays queued after this send until removeCachePackage drops it
					// by seq.
					if (PushExecutor.cacheReady) {
						TaskExecutor.execute(new PushTask(7, 0, 0, pack));
					}

					break;
				}
								
				// Notification click: cancels the notification by id, then opens
				// notifyOnClickOpenUrl or launches the app with customParam. Local-timer clicks
				// never read a URL, so they always launch the app.
				case 3: {
			    	boolean isLocalTimer = intent.getBooleanExtra("isLocalTimer", false);
					int id = intent.getIntExtra("notificationId", 0);
				    NotificationManager mgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				    mgr.cancel(id);
				    PushLog.debug("CCPushService.onStartCommand COMMAND_NOTIFICATION_ONCLICK. cancel notification " + id);
				    
				    try {							
				    	String url = null;
				    	String customParam = null;
				    	boolean confirm = true;
				    	if (isLocalTimer) {
				    		customParam = intent.getStringExtra("customParam");
				    	} else {
				    		url = intent.getStringExtra("notifyOnClickOpenUrl");
				    		confirm = intent.getBooleanExtra("notifyOnClickConfirm", true);
				    	}
						String pkgName = intent.getStringExtra("package");
						PushLog.debug("CCPushService pkg=" + pkgName);

						if (!TextUtils.isEmpty(url)) {
							url = url.trim();
							if (url.indexOf("http://") != 0 && url.indexOf("https://") != 0)
								url = "http://" + url;
								
							// With confirmation, a dialog asks the user, using string resources
							// looked up by name. If building or showing it throws, the URL is
							// opened directly instead.
							if (confirm) {
								try {
									AlertDialog.Builder builder = new AlertDialog.Builder(this);
									builder.setMessage(
										getResources().getString(
											getResources().getIdentifier(
												"cc_permit_open_url", "string", getPackageName())));
									builder.setPositiveButton(
										getResources().getString(
											getResources().getIdentifier(
												"cc_permit", "string", getPackageName())), new OpenUrlClickListener(this, url));
									builder.setNegativeButton(
										getResources().getString(
											getResources().getIdentifier(
												"cc_refuse", "string", getPackageName())), new RefuseClickListener(this));

									AlertDialog dialog = builder.create();
									// A service has no activity window, so the dialog needs the
									// system-alert window type before it can show.
									dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
									dialog.show();
								} catch (Exception e) {
									PushLog.error("service open dialog exception. " + e.toString());								
									try {
										Intent it= new Intent(Intent.ACTION_VIEW, Uri.parse(url));
										it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(it);
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								
									e.printStackTrace();
								}
								// Leaving the switch here means the app launch and click analytics
								// below run only when there is no URL.
								break;
							} else {
								try {
									Intent it= new Intent(Intent.ACTION_VIEW, Uri.parse(url));
									it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(it);
								} catch (Exception e) {
									e.printStackTrace();
								}
								
								break;
							}
						}
						
						
						// A missing package extra makes the ComponentName constructor throw, and
						// the outer catch swallows that.
						Intent it = new Intent(Intent.ACTION_MAIN);
						it.addCategory(Intent.CATEGORY_LAUNCHER);
						it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);						
						it.putExtra("customParam", customParam);
						it.setComponent(new ComponentName(pkgName, PushUtils.getLauncherActivityName(appContext, pkgName)));
						startActivity(it);
						
						// Only server-pushed notifications are reported to analytics, tagged with
						// appId and msgId.
						if (!isLocalTimer) {
							String appId = intent.getStringExtra("appId");
							String msgId = intent.getStringExtra("msgId");		
						
							Map<String, String> eventMap = new HashMap<String, String>();
							eventMap.put("appId", appId);
							eventMap.put("msgId", msgId);
							Analyse.getSdkLogger().logEvent("cc_push_notification_onclick", "", eventMap, true);					
						}					
				    } catch (Exception ex) {
				    	ex.printStackTrace();
				    }
				    break;
				}
				// Schedules a local timer notification from the intent extras; time defaults to 0
				// when absent.
				case 4: {
					AppRecord task = new AppRecord();
					task.setName(intent.getStringExtra("package"));
					task.setEnabled(intent.getBooleanExtra("timeoutAvailable", false));
					task.setTimestamp(intent.getLongExtra("time", 0));
					task.setCustomParam(intent.getStringExtra("customParam"));   /*customParam*/
					task.setNotifyTitle(intent.getStringExtra("notifyTitle"));
					task.setNotifyText(intent.getStringExtra("notifyText"));
                    Log.d("ccc", "CCPushService.onStartCommand notifyTitle=" + task.getNotifyTitle());
					LocalTimerScheduler.getInstance(getApplicationContext()).schedule(task);
					break;
				}

				// Type 1 cancels the single task matching the extras and type 2 cancels all of the
				// package's tasks. Any other type, or a missing package extra, does nothing.
				case 5: {
					int cancelType = 0;
					
					if (intent.hasExtra("localTimerCancelType"))
						cancelType = intent.getIntExtra("localTimerCancelType", 0);

					if (intent.hasExtra("package")) {
						String pkgName = intent.getStringExtra("package");
						if (cancelType == 1) {
							AppRecord task = new AppRecord();
							task.setName(pkgName);
							task.setTimestamp(intent.getLongExtra("time", 0));
							task.setCustomParam(intent.getStringExtra("customParam"));   /*customParam*/
							task.setNotifyTitle(intent.getStringExtra("notifyTitle"));
							task.setNotifyText(intent.getStringExtra("notifyText"));
                            Log.d("ccc", "CCPushService.onStartCommand cancelOneLocalTimerTask notifyTitle=" + task.getNotifyTitle());
							LocalTimerScheduler.getInstance(getApplicationContext()).cancel(task);
						} else if (cancelType == 2) {
                            Log.d("ccc", "CCPushService.onStartCommand cancelAllLocalTimerTask");
							LocalTimerScheduler.getInstance(getApplicationContext()).cancelAll(pkgName);
						}
					}

					break;
				}
				case 6: {
					int operateType = intent.getIntExtra("silentTimeOperateType", -1);
					String pkgName = intent.getStringExtra("package");
					Log.d("ccc", "CCPushService.onStartCommand operateType=" + operateType + ", pkg=" + pkgName);
					// Type 1 needs a silentTime array of at least four ints and stores the first
					// four; type 2 deletes the package's silent time, and other types are ignored.
					if (operateType == 1) {
						int[] data = intent.getIntArrayExtra("silentTime");
						Log.d("ccc", "CCPushService.onStartCommand silentTime=" + data);
						PushManager.getInstance(getApplicationContext()).saveSilentTime(pkgName, data[0], data[1], data[2], data[3]);
					} else if (operateType == 2) {
						PushManager.getInstance(getApplicationContext()).deleteSilentTime(pkgName);
					}
					break;
				}
			}
		}

		// START_STICKY makes the system recreate the service after it is killed, which is where
		// the null intent above comes from.
		return START_STICKY;
	}
	
	/**
	 * Clears every pending what 0–7 message on the executor handler so no stale connect, send or
	 * heartbeat runs; timer messages 100–104 stay queued. Resetting the three flags then holds
	 * sending and cache flushing until a new connection succeeds.
	 */
	public static void onSocketDisconnect() {
		PushLog.debug("CCPushService :push service.onSocketDisConnect.");

		Handler handler = ExecuteThread.getHandler();
		int i = 0;
		for (i = 0; i <= 7; i++) {
			Log.d("ccc", "push service handler.removeMessages. what=" + i);
			handler.removeMessages(i);
		}
		
		PushExecutor.initDone = false;
		PushExecutor.cacheReady = false;
		PushExecutor.connected = false;		
	}
	
	/**
	 * Uses the app icon, or resource id 0 if the package lookup fails, and makes the service
	 * foreground under notification id 1. Tapping the notification restarts this service through
	 * PendingIntent.getService.
	 */
	private void showForegroundNotification() {
		PackageManager pm = getPackageManager();
		String name = getPackageName();
		int resid = 0;
		try {
			ApplicationInfo ai = pm.getApplicationInfo(name, PackageManager.GET_META_DATA);
			resid = ai.icon;
		} catch(Exception e) {
			PushLog.error("set for ground failed");
		}

		Notification notification = new Notification(resid, "wf update service is running", System.currentTimeMillis());
		notification.setLatestEventInfo(this, "WF Update Service", "wf update service is running！", 
																PendingIntent.getService(this, 0, PushUtils.getServiceIntent(getApplicationContext()), 0));
		startForeground(1, notification);
		PushLog.debug("set forground");
	}
}
