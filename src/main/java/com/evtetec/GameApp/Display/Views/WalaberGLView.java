/*
 * GLSurfaceView that draws through WalaberRenderer in continuous mode, runs queued GLTask objects
 * from the renderer's draw call, and passes layout and scale changes to a BufferStretcher.
 */
package com.evtetec.GameApp.Display.Views;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import java.util.ArrayList;

import unnamed.DebugFlags;
import unnamed.EglConfigChooser;
import unnamed.EglContextFactory;
import unnamed.TagLogger;
import unnamed.LoggerFactory;

public class WalaberGLView extends GLSurfaceView {

	/**
	 * Field initializers run before either constructor calls init, and BufferStretcher's
	 * constructor calls BaseActivity.getServices(), so the activity's services must already exist.
	 */
	BufferStretcher stretcher = new BufferStretcher(this);
	private WalaberRenderer renderer;

	private final ArrayList<GLTask> pendingTasks = new ArrayList<GLTask>();

	
	private final TagLogger log = LoggerFactory
			.getLogger(this.getClass().getSimpleName().length() > 22 ? this.getClass()
					.getSimpleName().substring(0, 22) : this.getClass().getSimpleName());

	/** Initialize The View */
	public WalaberGLView(Context context) {
		super(context);
		init();
	}

	/** Initialize The Inflated View */
	public WalaberGLView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Initialize Default Framework Rendered Surface Object
	 */
	private void init() {
		// GLSurfaceView accepts the EGL config chooser and context factory only before
		// setRenderer, and setRenderMode only after it, so this order is required.
		configureDisplay();
		setupRenderer();
		setRenderModeContinuous();
	}

	/**
	 * Initialize Default Framework Renderer Object
	 */
	private void setupRenderer() {
		this.renderer = new WalaberRenderer(this);
		setRenderer(renderer);
	}

	/**
	 * Configure debug flags, surface format, EGL config chooser and context factory
	 */
	private void configureDisplay() {
		if (DebugFlags.VERBOSE_GL)
			setDebugFlags(GLSurfaceView.DEBUG_CHECK_GL_ERROR | GLSurfaceView.DEBUG_LOG_GL_CALLS);
		else if (DebugFlags.DEBUG)
			setDebugFlags(GLSurfaceView.DEBUG_CHECK_GL_ERROR);

		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		this.setEGLConfigChooser(new EglConfigChooser(0, true, false));

		this.setEGLContextFactory(new EglContextFactory());
	}

	/**
	 * CONTINUOUS Rendering Mode
	 */
	private void setRenderModeContinuous() {
		setRenderMode(android.opengl.GLSurfaceView.RENDERMODE_CONTINUOUSLY);
	}

	/**
	 * The renderer calls this on the GL thread each frame once the fade has finished; each queued
	 * task runs once, in insertion order, while the list's lock is held, and the list is then
	 * emptied.
	 */
	public void runPendingTasks() {
		synchronized (this.pendingTasks) {
			int count = this.pendingTasks.size();
			for (int i = 0; i < count; i++) {
				this.pendingTasks.get(i).execute();
			}
			this.pendingTasks.clear();
		}
	}

	public void setScale(float pctScale) {
		stretcher.setScale(pctScale);
		stretcher.postResize();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Passes width and height rather than right and bottom: l=0, t=0, r=1080, b=1920 gives
		// 1080 by 1920.
		stretcher.setDimensions(l, t, r - l, b - t);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		super.surfaceDestroyed(holder);
		// After the superclass handles the lost surface, the renderer tears down the native render
		// area and resets its fade, so the next surface goes through the fade frames again before
		// drawing.
		renderer.destroyRenderArea();
	}
}
