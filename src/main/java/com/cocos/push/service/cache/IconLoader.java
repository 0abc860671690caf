/*
 * Downloads a notification icon on a new worker thread, decodes it, and saves it under the MD5
 * name of its URL. The outcome is posted as an IconSaveTask to a handler bound when the loader was
 * built.
 */
package com.cocos.push.service.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 下载通知自定义图标并保存到缓存, then reports the result on the caller's thread. */
public class IconLoader {
	final Context context;
	final String url;
	final SaveCallback callback;
	private final Handler handler;

	public IconLoader(Context context, String url, SaveCallback callback) {
		this.context = context;
		this.url = url;
		this.callback = callback;
		// Captured in the constructor so the result comes back on the creating thread; a thread
		// without a looper falls back to the main thread.
		Looper looper = Looper.myLooper();
		this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
	}

	public void start() {
		new Thread("CCWorkThread") {
			@Override
			public void run() {
				boolean result = false;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					try (InputStream in = conn.getInputStream()) {
						Bitmap icon = BitmapFactory.decodeStream(in);
						// The result stays false when the stream is not an image or the save
						// fails.
						result = icon != null && CacheManager.saveIcon(context, icon, FileUtil.encodeName(url));
					} finally {
						conn.disconnect();
					}
				} catch (Exception e) {
					PushLog.error("getIconAndSaveToCache failed " + e.getMessage());
				}
				// Posted both on success and after any caught exception, so the callback runs once
				// per start.
				handler.post(new IconSaveTask(IconLoader.this, result));
			}
		}.start();
	}
}
