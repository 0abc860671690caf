/*
 * Checks the three splash activities: each shows its own logo resource, fades, finishes and starts
 * ActivitySkuCyledor. The launcher test finds the launcher activity through the package manager's
 * launch intent instead of naming it; both tests then share fadesToTheGame.
 */
package com.cyledor.watertwo_cyledor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	/**
	 * Shows the splash, checks its logo, lets it draw and checks it handed on to the game when the fade
	 * ended. Robolectric runs the animation's frames at once, moving the clock on; its runner keeps its
	 * elapsed time across the repeat, so the fade-out (3 s on a device) ends at once here.
	 */
	private static void fadesToTheGame(Class<? extends Activity> splash, Intent intent, int logo) {
		ActivityController<? extends Activity> c = Robolectric.buildActivity(splash, intent).create();
		Activity a = c.get();
		ImageView iv = a.findViewById(R.id.splash_img);
		// getCreatedFromResId gives the resource the drawable was inflated from, which must be
		// this splash's logo.
		assertEquals(logo, shadowOf(iv.getDrawable()).getCreatedFromResId());
		assertFalse(a.isFinishing());
		long shown = SystemClock.uptimeMillis();
		// Start, resume and visible let the fade run. At least 3000 ms on the uptime clock between
		// create and the end shows the fade's full length passed before the hand-off.
		c.start().resume().visible();
		assertTrue(iv.getAnimation().hasEnded());
		assertTrue(SystemClock.uptimeMillis() - shown >= 3000);
		assertTrue(a.isFinishing());
		assertEquals(ActivitySkuCyledor.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void launcherShowsTheMobileLogoThenOpensTheGame() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Loads the launch intent's component class and casts it, so the manifest's launcher entry
		// is checked to be ActivitySplashMM.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		assertEquals(ActivitySplashMM.class, launcher);
		fadesToTheGame(launcher, launch, R.drawable.mm_splash_logo);
	}

	@Test
	public void telecomAndUnicomSplashesShowTheirLogos() throws Exception {
		// These splashes are built with a null intent, as they are not launcher entries.
		fadesToTheGame(ActivitySplashDianXin.class, null, R.drawable.dianxin_splash_logo);
		fadesToTheGame(ActivitySplashLianTong.class, null, R.drawable.liantong_splash_logo);
	}
}
