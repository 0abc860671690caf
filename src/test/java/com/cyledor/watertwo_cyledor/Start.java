/*
 * Walks the app from its launcher activity to the first activity that does not finish itself,
 * printing each screen's view tree on the way. It then feeds the push service's start intents
 * until the push server has received a register frame, and prints the frames received.
 * StandInServer.startAll returns the push server, whose port goes into the same server list file
 * PushSdkTest writes. Only the final assertion checks anything: the engine log must show startup.
 */
package com.cyledor.watertwo_cyledor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import com.cocos.push.service.CCPushService;
import com.cocos.push.service.cache.CacheManager;
import com.evtetec.GameLib.Bridge.EngineLog;

import standin.PushServer;
import standin.StandInServer;

/**
 * Starts the program as the launcher does, with the stand-ins of stubs/ running, and prints what each
 * screen shows from the splash to the game screen. Run with
 * mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false (not a *Test, so mvn test skips it).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PushServer pushServer = StandInServer.startAll();
		Path servers = Paths.get(CacheManager.getCacheRoot(app), "joyCache/push/serverListTest");
		Files.createDirectories(servers.getParent());
		Files.write(servers, ("127.0.0.1:" + pushServer.getPort()).getBytes(StandardCharsets.UTF_8));
		System.out.println("application " + app.getClass().getName() + ", stand-in servers on 127.0.0.1, push on "
				+ pushServer.getPort());

		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<? extends Activity> screen;
		// Each pass builds the activity named by the current intent. A splash finishes on resume,
		// and the intent it started becomes the next one, so the loop stops at the first screen
		// that stays open.
		while (true) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			System.out.println("\n== " + type.getName());
			long shown = SystemClock.uptimeMillis();
			screen = Robolectric.buildActivity(type, intent).create();
			// Printed right after create and before start, so the tree is as onCreate built it.
			print(screen.get().findViewById(android.R.id.content), "  ");
			screen.start().resume().visible();
			if (!screen.get().isFinishing()) {
				break;
			}
			intent = shadowOf(screen.get()).getNextStartedActivity();
			System.out.println("logo faded (" + (SystemClock.uptimeMillis() - shown) + " ms on Robolectric's clock);"
					+ " finishes and starts " + intent.getComponent().getClassName());
			// Each finished screen is torn down before the next one is built.
			screen.pause().stop().destroy();
		}
		String engine = EngineLog.drain();
		System.out.println("engine:\n  " + engine.trim().replace("\n", "\n  "));
		ServiceController<CCPushService> push = null;
		// Up to 199 passes of 25 ms each. received holds frames as text, and "1003 " marks the
		// register frame; each start intent gets the pass number as its start id.
		for (int i = 1; i < 200 && !pushServer.received.toString().contains("1003 "); i++) {
			ShadowLooper.idleMainLooper();
			for (Intent it; (it = shadowOf(app).getNextStartedService()) != null; ) {
				if (push == null) {
					push = Robolectric.buildService(CCPushService.class, it).create();
				}
				push.withIntent(it).startCommand(0, i);
			}
			Thread.sleep(25);
		}
		System.out.println("push stand-in received:");
		for (String frame : pushServer.received) {
			// Frames longer than 100 characters are cut and end in "...".
			System.out.println("  " + (frame.length() > 100 ? frame.substring(0, 100) + "..." : frame));
		}
		assertTrue(engine, engine.contains("jniWalaberChassisStartup"));
		System.out.println("\ngame screen up, engine started (jniWalaberChassisStartup)");
	}

	/** Prints the visible views under v: class, id, text, drawable. */
	private void print(View v, String indent) {
		// Invisible views are skipped together with their subtrees, so only what would be shown is
		// printed.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
		if (v.getId() != View.NO_ID) {
			line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
		}
		if (v instanceof TextView) {
			line.append(" \"").append(((TextView) v).getText()).append('"');
		}
		Drawable d = v instanceof ImageView ? ((ImageView) v).getDrawable() : null;
		// Only drawables inflated from a resource have an id above 0; others print no drawable
		// name.
		if (d != null && shadowOf(d).getCreatedFromResId() > 0) {
			line.append(" @drawable/").append(v.getResources().getResourceEntryName(shadowOf(d).getCreatedFromResId()));
		}
		System.out.println(line);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent + "  ");
			}
		}
	}
}
