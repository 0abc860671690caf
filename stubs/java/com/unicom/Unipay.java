/*
 * Stand-in for China Unicom's Unipay billing SDK (a carrier SDK that can't be had here). The
 * code names none of the SDK's own API, so this has only what PayManager needs of it: set up
 * with a context (initUnipay), then pay for an item (payUnipay). Payment answers unpaid; only a
 * test's setAnswerPaid(true) makes it answer paid, and only once set up.
 */
package com.unicom;

import android.content.Context;

public class Unipay {

	/** Payment result for the item's pay code. */
	public interface PayListener {
		void onResult(String payCode, boolean paid);
	}

	private static Context context;
	private static boolean answerPaid;

	/** For tests only: payment answers paid (true) or unpaid (false, the default). */
	public static void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	public static void init(Context context) {
		Unipay.context = context;
	}

	/** Pays for the item and answers at once. */
	public static void pay(String payCode, PayListener listener) {
		listener.onResult(payCode, context != null && answerPaid);
	}
}
