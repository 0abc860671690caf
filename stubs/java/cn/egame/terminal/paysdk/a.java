/*
 * Stand-in for the pay entry of China Telecom's egame billing SDK (a carrier SDK that can't be
 * had here), under the name unnamed.PayItemMapper uses. Payment answers unpaid; only a test's
 * setAnswerPaid(true) makes it answer paid.
 */
package cn.egame.terminal.paysdk;

import android.app.Activity;

public class a {
	private static boolean answerPaid;

	/** For tests only: payment answers paid (true) or unpaid (false, the default). */
	public static void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	/** Pays for the item of the given alias and answers at once; an unknown (null) alias fails. */
	public static void a(Activity activity, String alias, b listener) {
		if (alias != null && answerPaid) {
			listener.paySuccess(alias);
		} else {
			listener.payFailed(alias, -1);
		}
	}
}
