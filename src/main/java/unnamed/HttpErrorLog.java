/*
 * Writes HTTP error messages to the Android error log under a fixed tag.
 */
package unnamed;

import android.util.Log;

public class HttpErrorLog {
	private static boolean debugEnabled = false;

	public static void logError(String errMsg) {
		Log.e("AnalyticsHttpError", errMsg);
	}
}
