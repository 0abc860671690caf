/*
 * Runs the game activity under Robolectric and reads EngineLog, which holds bridge calls as
 * "Class.method args" lines, to check that the lifecycle and the back key reach the engine in
 * order. One test follows setup, pause, resume and destroy, and checks that installationId
 * survives into a new instance. The other checks both answers to the exit dialog.
 */
package com.cyledor.watertwo_cyledor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import com.evtetec.GameLib.Bridge.EngineLog;

@RunWith(RobolectricTestRunner.class)
public class ActivitySkuCyledorTest {

	/**
	 * Returns "" when the activity's private preferences have no installationId yet.
	 */
	private static String id(Activity a) {
		return a.getPreferences(Activity.MODE_PRIVATE).getString("installationId", "");
	}

	@Test
	public void lifeCycleReachesTheChassisAndKeepsTheInstallationId() {
		ActivityController<ActivitySkuCyledor> c = Robolectric.buildActivity(ActivitySkuCyledor.class);
		// Emptying the log before setup leaves only this setup's calls in it.
		EngineLog.drain();
		c.setup();
		String log = EngineLog.drain();
		assertTrue(log, log.contains("WalaberNativeChassis.jniBridgeInit"));
		assertTrue(log, log.indexOf("jniWalaberChassisStartup") < log.indexOf("jniWalaberChassisAppResume"));
		c.pause();
		assertTrue(EngineLog.drain().contains("WalaberNativeChassis.jniWalaberChassisAppPause"));
		c.resume();
		assertTrue(EngineLog.drain().contains("WalaberNativeChassis.jniWalaberChassisAppResume"));
		String id = id(c.get());
		assertEquals(36, id.length());
		c.pause().stop().destroy();
		log = EngineLog.drain();
		assertTrue(log, log.indexOf("jniWalaberChassisShutdown") < log.indexOf("WalaberNativeChassis.jniBridgeDone"));
		// A fresh activity built after the first was destroyed reads the same id, so the id is
		// stored once and reused, not regenerated.
		assertEquals(id, id(Robolectric.buildActivity(ActivitySkuCyledor.class).setup().get()));
	}

	/** Back down and up; the engine answers with YidongGameExit, which shows the exit dialog. */
	private static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void backReachesTheEngineAndAConfirmedExitQuits() {
		ActivitySkuCyledor a = Robolectric.buildActivity(ActivitySkuCyledor.class).setup().get();
		EngineLog.drain();
		back(a);
		assertEquals("BridgeKeyboardHandling.jniBackKeyPressed\n", EngineLog.drain("BridgeKeyboardHandling"));
		// Declining the dialog sends nothing to BridgeTouchHandling, and the activity keeps
		// running.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", EngineLog.drain("BridgeTouchHandling"));
		assertFalse(a.isFinishing());

		back(a);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming sends jniYidongGameExitConfirm with 1, and the activity finishes.
		assertTrue(EngineLog.drain().contains("BridgeTouchHandling.jniYidongGameExitConfirm 1"));
		assertTrue(a.isFinishing());
	}
}
