/*
 * Stand-in for China Mobile's game billing SDK class cn.cmgame.billing.api.GameInterface
 * (CMGC; a carrier SDK that can't be had here). Called members only.
 */
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class GameInterface {

	/** Answer of the exit dialog. */
	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	/** The player's music setting in the carrier's game centre, which this stand-in lacks: on. */
	private static boolean musicEnabled = true;

	/** The carrier's game portal. */
	private static final String MORE_GAMES_URL = "http://moregames.example/";

	/** Asks the player whether to leave the game; the answer goes to the callback. */
	public static void exit(Activity activity, final GameExitCallback callback) {
		new AlertDialog.Builder(activity)
				.setMessage("Exit the game?")
				.setCancelable(false)
				.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onConfirmExit();
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onCancelExit();
					}
				})
				.show();
	}

	public static boolean isMusicEnabled() {
		return musicEnabled;
	}

	/** Opens the carrier's game portal in the browser. */
	public static void viewMoreGames(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MORE_GAMES_URL));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	// Billing (PayManager). Billing answers unpaid; only a test's setAnswerPaid(true) makes it
	// answer paid.

	/** Billing result; resultCode is one of BillingResult's values. */
	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex);
	}

	private static Activity app;
	private static boolean answerPaid;

	/** Sets the SDK up for the game's activity; billing fails before it. */
	public static void initializeApp(Activity activity) {
		app = activity;
	}

	/** For tests only: billing answers paid (true) or unpaid (false, the default). */
	public static void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	/** Bills the item and answers at once: success only when set up and set paid. */
	public static void doBilling(Context context, String billingIndex, IPayCallback callback) {
		int result = app != null && answerPaid ? BillingResult.SUCCESS : BillingResult.FAILED;
		callback.onResult(result, billingIndex);
	}
}
