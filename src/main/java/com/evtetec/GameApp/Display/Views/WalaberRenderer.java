package com.evtetec.GameApp.Display.Views;

import android.opengl.GLSurfaceView;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameApp.App.Data.GameServices;
import com.evtetec.GameLib.Bridge.Rendering.BridgeRendering;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import unnamed.FrameLimiter;
import unnamed.TagLogger;
import unnamed.LoggerFactory;

/**
 * Renderer for the game view. Clears the first frames through the fader, then
 * initializes the native render area (first time) or reloads its context data.
 */
public class WalaberRenderer implements GLSurfaceView.Renderer {

	/**
	 * Static, so it outlives renderer instances. Only the first render area in the process gets
	 * RenderInit, and later surfaces reload context data.
	 */
	private static boolean firstFrame = true;
	static int clearMask = GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT;

	private int width;
	private int height;

	FrameLimiter frameLimiter = new FrameLimiter();

	FrameFader fader = new FrameFader(this);

	private final TagLogger log = LoggerFactory
			.getLogger(this.getClass().getSimpleName().length() > 22 ? this.getClass()
					.getSimpleName().substring(0, 22) : this.getClass().getSimpleName());

	private final WalaberGLView glView;

	/**
	 * The instance of the java level display graphics management functions.
	 */
	private final BridgeRendering bridge;

	public WalaberRenderer(WalaberGLView glView) {

		this.glView = glView;
		this.bridge = new BridgeRendering();
	}

	@Override
	public void onDrawFrame(GL10 gl) {

		// Throttled before the fader, so fade frames are paced as well.
		frameLimiter.throttle();
		
		// Pending GL tasks and native drawing wait until every fade frame has been cleared.
		if (fader.tick()) {
			
			glView.runPendingTasks();
			
			bridge.RenderDrawFrame();
		}

	}
	
	/**
	 * Called by FrameFader on the GL thread during the last fade frame.
	 */
	final void initOrResize() {

		if (firstFrame) {
			firstFrame = false;
			bridge.RenderInit();
			bridge.RenderAreaCreated();

			GameServices services = BaseActivity.getServices();
			services.getEventBus().post(1);
			services.getScheduler().schedule(5);
		} else {
			bridge.RenderReloadContextData();

			BaseActivity.getServices().getEventBus().post(2);
			BaseActivity.getServices().getEventBus().post(3);

			// Uses the size from the most recent onSurfaceChanged. The first-surface path passes
			// no size.
			bridge.RenderAreaResized(width, height);

		}

	}

	public void destroyRenderArea() {
		BaseActivity.getServices().getEventBus().post(4);

		bridge.RenderAreaDestroyed();
		// Restarts the fade, so a new surface clears frames again before native drawing resumes.
		fader.reset(false);

	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		this.width = width;
		this.height = height;
		// A surface that keeps its render area (the fade is over) is resized in place.
		if (fader.remaining < 0) {
			bridge.RenderAreaResized(width, height);
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		fader.reset(true);
		frameLimiter.enable();
	}

}
