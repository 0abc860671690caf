/*
 * Stand-in for China Unicom's Unipay billing SDK (a carrier SDK that can't be had here).
 * Called members only. Payment answers unpaid; only a test's setAnswerPaid(true) makes it
 * answer paid.
 */
package com.unicom.dcLoader;

import android.content.Context;

public class Utils {
	public static final int SUCCESS = 1;
	public static final int FAILED = 2;
	public static final int CANCEL = 3;

	/** Payment result; flag is SUCCESS, FAILED or CANCEL. */
	public interface UnipayPayResultListener {
		void PayResult(String payCode, int flag, String error);
	}

	private static final Utils instance = new Utils();
	private static boolean answerPaid;
	private Context context;

	public static Utils getInstances() {
		return instance;
	}

	/** For tests only: payment answers paid (true) or unpaid (false, the default). */
	public static void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	/** Sets the SDK up; payment fails before it. */
	public void initSDK(Context context) {
		this.context = context;
	}

	/** Pays for the item and answers at once: success only when set up and set paid. */
	public void pay(Context context, String payCode, UnipayPayResultListener listener) {
		if (this.context == null) {
			listener.PayResult(payCode, FAILED, "not initialised");
		} else if (answerPaid) {
			listener.PayResult(payCode, SUCCESS, null);
		} else {
			listener.PayResult(payCode, FAILED, "unpaid");
		}
	}
}
