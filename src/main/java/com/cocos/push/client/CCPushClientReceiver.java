/*
 * Handles the push library's broadcasts: service update, AUTOCHECK or boot checks, notification
 * display and notification taps. A SHOW broadcast posts a notification whose tap intent is a
 * CANCEL broadcast back to this app, carrying the message fields under camelCase keys plus the
 * notification id. The CANCEL branch dismisses that notification and forwards the same fields to
 * the push service with command 3. UPDATE and AUTOCHECK/BOOT_COMPLETED only stop, restart or start
 * the push service.
 */
package com.cocos.push.client;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.cocos.push.service.cache.CacheManager;
import com.cocos.push.service.cache.PushLog;
import com.cocos.push.service.cache.PushUtils;

import java.lang.reflect.Field;

public class CCPushClientReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        // AUTOCHECK broadcasts are left out of this debug log; every other action is logged with
        // the receiving package.
        if (intent != null && !"com.cocos.push.service.action.AUTOCHECK".equals(intent.getAction())) {
            PushLog.debug("ClientReceiver onReceive " + intent.getAction() + ", Package=" + context.getPackageName());
        }

        if ("com.cocos.push.service.action.UPDATE".equals(intent.getAction())) {
            // Only a broadcast flagged with is_push_version_new restarts the service; otherwise
            // UPDATE does nothing.
            if (intent.getBooleanExtra("is_push_version_new", false)) {
                PushLog.info("Current app sdk version is new. restart srvice. " + context.getPackageName());
                // The stop intent carries only the action, while the restart is pinned to this
                // app's package, so the service started again is the one in this app.
                Intent serviceIntent = new Intent("cocos.push.service");
                context.stopService(serviceIntent);

                serviceIntent = new Intent("cocos.push.service");
                serviceIntent.setPackage(context.getPackageName());
                context.startService(serviceIntent);
            }
        }
        else if ("com.cocos.push.service.action.AUTOCHECK".equals(intent.getAction())
                || "android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
            // Restart the push service when no installed package is hosting it
            String pkg = PushUtils.findServicePackage(context, "com.cocos.push.service.CCPushService");
            if (pkg == null) {
                PushLog.debug("broadcast restart Service " + 17005);
                // The intent comes from PushUtils.buildServiceIntent, the same builder
                // RegisterTask uses, but here no command or other extras are added.
                Intent serviceIntent = PushUtils.buildServiceIntent(context);
                context.startService(serviceIntent);
            }
        }
        else if ("com.cocos.push.service.action.notification.CANCEL".equals(intent.getAction())) {
            PushLog.debug("ClientReceiver onReceive Action=com.cocos.push.service.action.notification.CANCEL begain.");

            try {
                // -1 marks a missing id: a CANCEL sent without notificationId clears every
                // notification of this app, while one from a tapped notification clears only that
                // notification.
                int nId = -1;
                if (intent.hasExtra("notificationId")) {
                    nId = intent.getIntExtra("notificationId", -1);
                }

                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Log.d("ccc", "ClientReceiver onReceive Action=com.cocos.push.service.action.notification.CANCEL. notificationId=" + nId);

                if (nId != -1) {
                    nm.cancel(nId);
                }
                else {
                    nm.cancelAll();
                }
            } catch (Exception ex) {
                // Failures while cancelling are only printed, so the forward to the service below
                // still happens.
                ex.printStackTrace();
            }


            Log.d("ccc", "ClientReceiver onReceive Action=com.cocos.push.service.action.notification.CANCEL. PACKAGE="+ intent.getStringExtra("package"));
            Intent intentNtf = new Intent();
            intentNtf.setAction("cocos.push.service");
            // The forward goes to whichever package hosts CCPushService, falling back to this app
            // when none is found.
            String pkg = PushUtils.findServicePackage(context, "com.cocos.push.service.CCPushService");

            if (pkg == null) {
                pkg = context.getPackageName();
            }
            Log.d("ccc", "ClientReceiver onReceive Action=com.cocos.push.service.action.notification.CANCEL. pkg="+pkg);
            intentNtf.setPackage(pkg);
            // Each field is copied only when present, so keys absent from the tap intent stay
            // absent for the service; tap intents built in the SHOW branch always carry appId,
            // msgId and customParam, possibly as null.
            if (intent.hasExtra("notifyOnClickOpenUrl")) {
                intentNtf.putExtra("notifyOnClickOpenUrl", intent.getStringExtra("notifyOnClickOpenUrl"));
            }
            if (intent.hasExtra("notifyOnClickConfirm")) {
                intentNtf.putExtra("notifyOnClickConfirm", intent.getBooleanExtra("notifyOnClickConfirm", false));
            }
            if (intent.hasExtra("package")) {
                intentNtf.putExtra("package", intent.getStringExtra("package"));
            }

            if (intent.hasExtra("appId")) {
                intentNtf.putExtra("appId", intent.getStringExtra("appId"));
            }

            if (intent.hasExtra("msgId")) {
                intentNtf.putExtra("msgId", intent.getStringExtra("msgId"));
            }

            if (intent.hasExtra("customParam")) {
                intentNtf.putExtra("customParam", intent.getStringExtra("customParam"));
            }

            if (intent.hasExtra("notificationId")) {
                // The default of 0 is never used because of the hasExtra guard.
                intentNtf.putExtra("notificationId", intent.getIntExtra("notificationId", 0));
            }
            // isLocalTimer is always forwarded, as false when the tap intent lacks it.
            intentNtf.putExtra("isLocalTimer", intent.getBooleanExtra("isLocalTimer", false));
            // Command 3 is set here whatever command extra the incoming intent had.
            intentNtf.putExtra("command", 3);
            PushLog.debug("ClientReceiver onReceive Action=com.cocos.push.service.action.notification.CANCEL end.");
            context.startService(intentNtf);
        }
        else if ("com.cocos.push.service.action.notification.SHOW".equals(intent.getAction()))
        {
            // SHOW extras use snake_case keys, except notifyCustomIconUrl, while everything passed
            // on to CANCEL uses camelCase keys.
            String notifyTitle = intent.getStringExtra("notify_title");
            String notifyText = intent.getStringExtra("notify_text");
            String pkg = intent.getStringExtra("package");
            final boolean isLocalTimer = intent.getBooleanExtra("is_local_timer", false);
            final String notifyAppid;
            final String notifyMsgId;
            final String notifyCustomParam;

            final String notifyOnClickOpenUrl = intent.getStringExtra("notify_on_click_open_url");
            // Sound, vibrate, delete and open-url confirmation default to true when the sender
            // omits them; custom alert defaults to false.
            final boolean notifyOnClickConfirm = intent.getBooleanExtra("notify_on_click_confirm", true);
            final boolean notifyCustomAlert = intent.getBooleanExtra("notify_custom_alert", false);
            final boolean notifyAlertSound = intent.getBooleanExtra("notify_alert_sound", true);
            final boolean notifyAlertVibrate = intent.getBooleanExtra("notify_alert_vibrate", true);
            final boolean notifyAlertDelete = intent.getBooleanExtra("notify_alert_delete", true);
            String notifyCustomIconUrl = null;

            // A local-timer notification carries only a custom parameter, a server push only an
            // app id and message id; the other fields stay null and are still put into the tap
            // intent.
            if (isLocalTimer) {
                notifyAppid = null;
                notifyMsgId = null;
                notifyCustomParam = intent.getStringExtra("notify_custom_param");
            } else {
                notifyAppid = intent.getStringExtra("notify_Appid");
                notifyMsgId = intent.getStringExtra("notify_Msgid");
                notifyCustomParam = null;
            }


            if (intent.hasExtra("notifyCustomIconUrl")) {
                notifyCustomIconUrl = intent.getStringExtra("notifyCustomIconUrl");
            }

            PushLog.debug("Receive push broadcast. notifyTitle=" + notifyTitle
                    + ", current app notifyText= " + notifyText
                    + ", current app notifyAppid= " + notifyAppid
                    + ", current app notifyMsgid= " + notifyMsgId);

            PackageManager pm = context.getPackageManager();
            try {
                // The icon of the package named in the broadcast, not of this app, becomes the
                // small icon; if that package is not installed, NameNotFoundException skips the
                // whole notification.
                final int nResId = pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA).icon;
                // A random id in [0, Integer.MAX_VALUE) serves as both notification id and
                // PendingIntent request code; for example Math.random() of 0.5 gives 1073741823.
                // Two notifications share an id only if they draw the same value.
                int notificationId = (int) (Math.random() * Integer.MAX_VALUE);

                final Notification notification = new Notification(nResId, notifyTitle, System.currentTimeMillis());

                Intent resultIntent = new Intent("com.cocos.push.service.action.notification.CANCEL");
                // The tap broadcast is pinned to this app's package, so only this app receives it.
                resultIntent.setPackage(context.getPackageName());

                if (!isLocalTimer) {
                    // With custom alerts, sound and vibration are added to the defaults one by one
                    // and a disabled one is nulled; without custom alerts every default is
                    // enabled.
                    if (notifyCustomAlert) {
                        if (notifyAlertSound) {
                            notification.defaults |= Notification.DEFAULT_SOUND;
                        } else {
                            notification.sound = null;
                        }

                        if (notifyAlertVibrate) {
                            notification.defaults |= Notification.DEFAULT_VIBRATE;
                        } else {
                            notification.vibrate = null;
                        }
                    } else {
                        notification.defaults = Notification.DEFAULT_ALL;
                    }

                    // Flags are assigned, not ORed: the notification is either dismissed on tap or
                    // cannot be cleared, never both.
                    if (notifyAlertDelete) {
                        notification.flags = Notification.FLAG_AUTO_CANCEL;
                    } else {
                        notification.flags = Notification.FLAG_NO_CLEAR;
                    }

                    // The open-url target and its confirm flag travel only when a URL is given, so
                    // CANCEL forwards them only then.
                    if (!TextUtils.isEmpty(notifyOnClickOpenUrl)) {
                        resultIntent.putExtra("notifyOnClickOpenUrl", notifyOnClickOpenUrl);
                        resultIntent.putExtra("notifyOnClickConfirm", notifyOnClickConfirm);
                    }
                } else {
                    // Local-timer notifications ignore every alert option: all defaults,
                    // auto-cancel and no URL.
                    notification.defaults = Notification.DEFAULT_ALL;
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                }

                resultIntent.putExtra("command", 3);

                resultIntent.putExtra("package", pkg);

                resultIntent.putExtra("appId", notifyAppid);
                resultIntent.putExtra("msgId", notifyMsgId);
                resultIntent.putExtra("customParam", notifyCustomParam);
                resultIntent.putExtra("isLocalTimer", isLocalTimer);
                // The id lets the CANCEL branch dismiss exactly this notification.
                resultIntent.putExtra("notificationId", notificationId);

                // 需要区分不同的通知
                PendingIntent pending = PendingIntent.getBroadcast(context, notificationId, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                // Attaching the pending intent makes a tap fire the CANCEL broadcast built above.
                notification.setLatestEventInfo(context, notifyTitle, notifyText, pending);

                // Look up the platform's internal icon view id in the notification layout
                int contentViewIconId = 0;
                try {
                    Class idCls = Class.forName("com.android.internal.R$id");
                    Field iconField = idCls.getField("icon");
                    iconField.setAccessible(true);
                    // If any lookup step fails, the exception is printed and the id stays 0.
                    contentViewIconId = iconField.getInt(null);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

                Bitmap bitmap2Show = null;
                // A cached icon for the custom URL is preferred; a missing URL or a cache miss
                // falls back to the posting package's app icon.
                if (!TextUtils.isEmpty(notifyCustomIconUrl)) {
                    bitmap2Show = CacheManager.readIcon(context, notifyCustomIconUrl);
                }

                if (bitmap2Show == null) {
                    bitmap2Show = PushUtils.loadAppIcon(context, pkg);
                }

                PushLog.debug("ClientReceiver show notification. notificationId=" + notificationId + ", notifyCustomIconUrl=" + notifyCustomIconUrl);

                try {
                    // With a content view, the bitmap replaces the image at the looked-up id;
                    // without one it becomes the large icon.
                    if (notification.contentView != null) {
                        notification.contentView.setImageViewBitmap(contentViewIconId, bitmap2Show);
                    } else {
                        notification.largeIcon = bitmap2Show;
                    }
                    NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    nm.notify(notificationId, notification);
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    try {
                        // The bitmap is recycled after posting whether or not posting succeeded,
                        // and any error from recycling is ignored.
                        if (bitmap2Show != null) {
                            bitmap2Show.recycle();
                        }
                    } catch (Exception ex) {
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

}
