/*
 * Checks the update check the game runs at the end of creation, against UpdateServer. A newer
 * version shows a dialog; confirming downloads the APK, checks it against the server's checksum,
 * opens an install intent and finishes the activity. Cancelling finishes the activity too, an APK
 * that doesn't match gives a failure toast, and version 1 shows nothing. UpdateServer.hold sets
 * the offered version and APK bytes, and check waits for the background check to finish before any
 * dialog is read.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;

import com.cyledor.watertwo_cyledor.ActivitySkuCyledor;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

	/**
	 * The bytes the server offers; the install test compares the downloaded file with them byte
	 * for byte.
	 */
	private static final byte[] APK = "new version apk".getBytes(StandardCharsets.UTF_8);
	private ActivitySkuCyledor activity;

	@Before
	public void setUp() throws Exception {
		UpdateServer.start();
		// External storage is mounted by default; one test unmounts it so the APK has to go to the
		// app's files directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Starts the game, whose create ends with the update check; returns once the check is done. */
	private void check() throws InterruptedException {
		activity = Robolectric.buildActivity(ActivitySkuCyledor.class).setup().get();
		// The check runs on AsyncTask's serial executor: a task queued after it runs once it is done.
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		// The 30 s bound fails the test instead of hanging, and the idle after it lets the dialog
		// posted with the check's result show.
		assertTrue(done.await(30, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Polls in real time for up to 30 s, idling the main looper each round so the download's
	 * callbacks can post the intent or the toast.
	 */
	private static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	private AlertDialog updateDialog() {
		// Fails unless the latest dialog is showing with the update message, so any other dialog
		// stops the test here.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("检测到最新版本，请及时升级", shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	private void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void newerVersionConfirmedDownloadsChecksAndInstalls() throws Exception {
		downloadsChecksAndInstalls();
	}

	@Test
	public void withoutExternalStorageTheApkGoesToTheAppFiles() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertTrue(downloadsChecksAndInstalls().startsWith(activity.getFilesDir().getPath()));
	}

	/** Confirms the update; returns the path of the APK that the install intent opens. */
	private String downloadsChecksAndInstalls() throws Exception {
		// Version 2 leads to the dialog, while version 1 in noNewerVersionShowsNothing does not.
		UpdateServer.hold(2, APK);
		check();
		click(updateDialog(), AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Reads the file at the intent's data path, so the intent must point to the real
		// downloaded APK.
		assertArrayEquals(APK, Files.readAllBytes(Paths.get(install.getData().getPath())));
		assertTrue(activity.isFinishing());
		return install.getData().getPath();
	}

	@Test
	public void apkNotMatchingTheChecksumIsRefused() throws Exception {
		UpdateServer.hold(2, APK);
		check();
		AlertDialog dialog = updateDialog();
		// Changing the served bytes after the check but before confirming makes the download
		// differ from the checksum given at check time. The install must then be refused: no
		// intent is started and the activity keeps running.
		UpdateServer.hold(2, "changed after the check".getBytes(StandardCharsets.UTF_8));
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> "下载新版本失败".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void cancelClosesTheGame() throws Exception {
		UpdateServer.hold(2, APK);
		check();
		click(updateDialog(), AlertDialog.BUTTON_NEGATIVE);
		// Cancelling must also finish the activity, with no download.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void noNewerVersionShowsNothing() throws Exception {
		UpdateServer.hold(1, APK);
		check();
		// With no newer version there must be neither a dialog nor a toast.
		assertNull(ShadowAlertDialog.getLatestDialog());
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
