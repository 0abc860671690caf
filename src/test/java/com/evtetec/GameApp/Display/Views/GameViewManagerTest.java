/*
 * Checks that GameViewManager's views pass rendering, touch and movie events to the engine
 * bridges, read back as EngineLog lines filtered by bridge name. Each test builds
 * ActivitySkuCyledor and empties the log. It then drives the GL view's renderer, dispatches
 * MotionEvents to the GL view, or plays a movie through customLayout and the video view.
 */
package com.evtetec.GameApp.Display.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import com.cyledor.watertwo_cyledor.ActivitySkuCyledor;
import com.evtetec.GameLib.Bridge.EngineLog;

@RunWith(RobolectricTestRunner.class)
public class GameViewManagerTest {
	private ActivitySkuCyledor activity;
	private GameViewManager views;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(ActivitySkuCyledor.class).setup().get();
		views = activity.getViewManager();
		EngineLog.drain();
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField searches only the object's own class, so inherited fields are not
		// found.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static void touch(View v, int action, float x, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	/**
	 * Simulates a GL surface's life: created, sized, then three frames, with the GL arguments
	 * passed as null.
	 */
	private static void surface(WalaberRenderer r, int w, int h) {
		r.onSurfaceCreated(null, null);
		r.onSurfaceChanged(null, w, h);
		for (int i = 0; i < 3; i++)
			r.onDrawFrame(null);
	}

	@Test
	public void surfacesAndFramesReachTheEngineAndDisplayPercentResizesTheBuffer() throws Exception {
		WalaberRenderer renderer = (WalaberRenderer) field(views.glView, "renderer");
		surface(renderer, 320, 480);
		String log = EngineLog.drain("BridgeRendering");
		DisplayMetrics d = activity.getResources().getDisplayMetrics();
		// Init reports the display in pixels and in millimetres: pixels divided by dpi gives
		// inches, times 25.4; for example, 320 px at 160 dpi gives 50.80. The setup's first sizing
		// and its three frames add nothing here.
		assertEquals(String.format("BridgeRendering.jniRenderInit %d %d %.2f %.2f\nBridgeRendering.jniRenderAreaCreated\n",
				d.widthPixels, d.heightPixels, d.widthPixels / d.xdpi * 25.4f, d.heightPixels / d.ydpi * 25.4f), log);
		renderer.onDrawFrame(null);
		// A later frame logs PreDraw, then DrawFrame.
		assertEquals("BridgeRendering.jniRenderDrawPreDraw\nBridgeRendering.jniRenderDrawFrame\n", EngineLog.drain("BridgeRendering"));
		renderer.onSurfaceChanged(null, 480, 320);
		assertEquals("BridgeRendering.jniRenderAreaResized 480 320\n", EngineLog.drain("BridgeRendering"));

		views.glView.surfaceDestroyed(views.glView.getHolder());
		// Recreating the surface after its destruction logs Destroyed, Reload and the new size;
		// Init and Created are not repeated.
		surface(renderer, 480, 320);
		assertEquals("BridgeRendering.jniRenderAreaDestroyed\nBridgeRendering.jniRenderAreaReload\n"
				+ "BridgeRendering.jniRenderAreaResized 480 320\n", EngineLog.drain("BridgeRendering"));

		Object bridge = field(renderer, "bridge");
		Method percent = bridge.getClass().getDeclaredMethod("jniSetDisplayPercent", float.class);
		percent.setAccessible(true);
		// A display percent of 0.5 halves the scaled buffer. The stretcher then shows half the
		// view's width and height, with integer division; for example, 480x800 gives [240, 400]. h
		// > w requires a portrait view.
		percent.invoke(bridge, 0.5f);
		int w = views.glView.getWidth(), h = views.glView.getHeight();
		assertTrue(w > 0 && h > w);
		assertTrue(views.glView.stretcher.toString(),
				views.glView.stretcher.toString().contains("dimScaledWH=[" + w / 2 + ", " + h / 2 + "]"));
	}

	@Test
	public void touchesReachTheEngineAsFractionsOfTheView() {
		View gl = views.glView;
		touch(gl, MotionEvent.ACTION_DOWN, gl.getWidth() / 2f, gl.getHeight() / 4f);
		touch(gl, MotionEvent.ACTION_MOVE, gl.getWidth() / 4f, gl.getHeight() / 2f);
		touch(gl, MotionEvent.ACTION_UP, gl.getWidth() / 4f, gl.getHeight() / 2f);
		// Positions arrive as fractions of the view's width and height, to two decimals; Moved
		// carries the new position, then the previous one.
		assertEquals("BridgeTouchHandling.jniTouchBegan 1 0.50 0.25 0\n"
				+ "BridgeTouchHandling.jniTouchMoved 1 0.25 0.50 0.50 0.25 0\n"
				+ "BridgeTouchHandling.jniTouchEnded 1 0.25 0.50 0\n", EngineLog.drain("BridgeTouchHandling"));

		// Eleven pointers with ids 0 to 10, all at 0,0.
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[11];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[11];
		for (int i = 0; i < 11; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
		}
		gl.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 11, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		// The 11-pointer move is reported with 10 where single-pointer events gave 1. Its previous
		// position is still the 0.25 0.50 left by the earlier gesture.
		assertEquals("BridgeTouchHandling.jniTouchMoved 10 0.00 0.00 0.25 0.50 0\n", EngineLog.drain("BridgeTouchHandling"));
	}

	@Test
	public void movieFromAssetsPlaysAndIsSkippedOnTheSecondTap() throws Exception {
		String temp = activity.getFilesDir() + "/tempvideo.mp4";
		// The asset is played from tempvideo.mp4 in the files directory, as the path check below
		// shows.
		views.customLayout.jniPlayMovie("assets/intro.mp4", "");
		shadowOf(Looper.getMainLooper()).idle();
		ShadowVideoView video = shadowOf(views.videoView);
		assertEquals(temp, video.getVideoPath());
		assertEquals(View.VISIBLE, views.videoView.getVisibility());

		touch(views.videoView, MotionEvent.ACTION_DOWN, 1, 1);
		// The first tap only shows the toast; the engine hears nothing.
		assertEquals("Tap again to skip", ShadowToast.getTextOfLatestToast());
		assertEquals("", EngineLog.drain("BridgeWalaberCustomLayout"));
		// After 150 ms, a second tap skips the movie: the engine is notified and the video view is
		// hidden.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		touch(views.videoView, MotionEvent.ACTION_DOWN, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("BridgeWalaberCustomLayout.notifyMovieFinished\n", EngineLog.drain("BridgeWalaberCustomLayout"));
		assertEquals(View.GONE, views.videoView.getVisibility());

		views.customLayout.jniPlayMovie("assets/intro.mp4", "");
		shadowOf(Looper.getMainLooper()).idle();
		// Natural completion also notifies the engine, and the temporary file is deleted.
		video.getOnCompletionListener().onCompletion(new android.media.MediaPlayer());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("BridgeWalaberCustomLayout.notifyMovieFinished\n", EngineLog.drain("BridgeWalaberCustomLayout"));
		assertFalse(new File(temp).exists());
	}
}
