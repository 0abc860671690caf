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

	private static final byte[] APK = "new version apk".getBytes(StandardCharsets.UTF_8);
	private ActivitySkuCyledor activity;

	@Before
	public void setUp() throws Exception {
		UpdateServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity = Robolectric.buildActivity(ActivitySkuCyledor.class).get();
	}

	/** The check as BaseActivity.onCreate makes it; returns once it is done. */
	private void check() {
		String serverQuery = UpdateChecker.buildUpdateUrl(activity, "YOUR_APP_ID", "YOUR_CHANNEL_ID", false);
		UpdateChecker vCheck = new UpdateChecker(serverQuery, activity, new UpdateHandler(activity));
		vCheck.execute();
		waitFor(() -> vCheck.getStatus() == AsyncTask.Status.FINISHED);
	}

	private static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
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
		UpdateServer.hold(2, APK);
		check();
		click(updateDialog(), AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(APK, Files.readAllBytes(Paths.get(install.getData().getPath())));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void apkNotMatchingTheChecksumIsRefused() {
		UpdateServer.hold(2, APK);
		check();
		AlertDialog dialog = updateDialog();
		UpdateServer.hold(2, "changed after the check".getBytes(StandardCharsets.UTF_8));
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> "下载新版本失败".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void cancelClosesTheGame() {
		UpdateServer.hold(2, APK);
		check();
		click(updateDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void noNewerVersionShowsNothing() {
		UpdateServer.hold(1, APK);
		check();
		assertNull(ShadowAlertDialog.getLatestDialog());
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
