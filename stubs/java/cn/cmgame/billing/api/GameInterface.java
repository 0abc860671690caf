/*
 * Stand-in for China Mobile's game billing SDK class cn.cmgame.billing.api.GameInterface
 * (CMGC; a carrier SDK that can't be had here). Called members only.
 */
package cn.cmgame.billing.api;

public class GameInterface {

	// Billing (PayManager). Billing answers unpaid; only a test's setAnswerPaid(true) makes it
	// answer paid.

	/** Billing result; resultCode is one of BillingResult's values. */
	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex);
	}

	private static android.app.Activity app;
	private static boolean answerPaid;

	/** Sets the SDK up for the game's activity; billing fails before it. */
	public static void initializeApp(android.app.Activity activity) {
		app = activity;
	}

	/** For tests only: billing answers paid (true) or unpaid (false, the default). */
	public static void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	/** Bills the item and answers at once: success only when set up and set paid. */
	public static void doBilling(android.content.Context context, String billingIndex, IPayCallback callback) {
		int result = app != null && answerPaid ? BillingResult.SUCCESS : BillingResult.FAILED;
		callback.onResult(result, billingIndex);
	}
}
