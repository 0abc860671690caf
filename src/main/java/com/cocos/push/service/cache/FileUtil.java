/*
 * File helpers for the push cache: UTF-8 text reads and writes, PNG saving and loading of bitmaps,
 * and names for files built from an MD5 hash. Read and write failures are logged and returned as
 * null or false rather than thrown.
 */
package com.cocos.push.service.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import unnamed.RequestUtils;

/** 推送缓存文件读写 */
public class FileUtil {

	/** The file's text, or null when it doesn't exist or can't be read. */
	public static String readFile(String path) {
		try {
			File file = new File(path);
			if (!file.isFile()) {
				return null;
			}
			return new String(Files.readAllBytes(file.toPath()), "UTF-8");
		} catch (Exception e) {
			PushLog.debug("FileUtil.readFile failed " + e.getMessage());
			return null;
		}
	}

	/** Writes data over the file, creating its directories. */
	public static boolean writeFile(Context context, String data, String path) {
		try {
			File file = new File(path);
			// The mkdirs result is not checked; if the directory is still missing, the write below
			// fails and returns false.
			file.getParentFile().mkdirs();
			// Null data writes an empty file rather than failing.
			Files.write(file.toPath(), (data == null ? "" : data).getBytes("UTF-8"));
			return true;
		} catch (Exception e) {
			PushLog.error("FileUtil.writeFile failed " + e.getMessage());
			return false;
		}
	}

	public static boolean saveBitmap(Bitmap bitmap, String path) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			// Quality 100 has no effect for PNG, which is lossless.
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			PushLog.error("FileUtil.saveBitmap failed " + e.getMessage());
			return false;
		}
	}

	public static Bitmap readBitmap(String path) {
		// Null when the file is missing; decodeFile also gives null for a file it can't decode.
		return new File(path).isFile() ? BitmapFactory.decodeFile(path) : null;
	}

	/** A file name for a URL: the MD5 of the URL in hex. */
	public static String encodeName(String url) {
		// A hash gives the same short name for any url, with no path separators in it.
		return RequestUtils.md5(url);
	}
}
