/*
 * Holds the GL view's layout size and a scale factor. On request it resizes the surface buffer to
 * the scaled size on the UI thread, then posts code 5 to the event bus. The constructor registers
 * on that bus, so the services must already exist. scaledWH changes only in setScale, so a later
 * layout change keeps the old scaled size.
 */
package com.evtetec.GameApp.Display.Views;

import com.evtetec.GameApp.Activities.BaseActivity;

import java.util.Arrays;

import unnamed.SurfaceListener;

/**
 * Tracks the view's layout size and applies a scaled fixed size to the surface buffer.
 */

class BufferStretcher implements SurfaceListener, Runnable {

	final WalaberGLView view;

	private float scale;
	private final int[] originalWH;
	private final int[] pxlOffsetWH;
	private final int[] scaledWH;

	public BufferStretcher(WalaberGLView view) {
		this.view = view;
		originalWH = new int[] { 10, 10 };
		pxlOffsetWH = new int[] { 0, 0 };
		scale = 1f;
		scaledWH = new int[] { 10, 10 };
		BaseActivity.getServices().getEventBus().addListener(this);

	}

	@Override
	public void onAttach() {
	}

	public void setScale(float s) {
		scale = s;
		for (int i = 0; i < 2; i++) {
			// The cast truncates toward zero: originalWH {1080, 1920} at scale 0.5 gives {540,
			// 960}.
			scaledWH[i] = (int) (originalWH[i] * s);
		}
	}

	public void setDimensions(int l, int t, int w, int h) {
		/** User is viewing in Landscape */
		if (w > h) {

			// Landscape values are swapped, so index 0 always holds the shorter side: w=1920,
			// h=1080 stores {1080, 1920}, the same as the portrait layout.
			pxlOffsetWH[0] = t;
			pxlOffsetWH[1] = l;
			originalWH[0] = h;
			originalWH[1] = w;
		} else {
			pxlOffsetWH[0] = l;
			pxlOffsetWH[1] = t;
			originalWH[0] = w;
			originalWH[1] = h;
		}
	}

	@Override
	public void onDetach() {
	}

	@Override
	public void onResume() {
		// Only a scale other than 1 is reapplied when the view resumes.
		if (scale != 1) {
			this.postResize();
		}
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onDestroy() {
	}

	public void postResize() {
		BaseActivity.getInstance().runOnUiThread(this);
	}

	@Override
	public void run() {

		view.getHolder().setFixedSize(scaledWH[0], scaledWH[1]);
		
		BaseActivity.getServices().getEventBus().post(5);

	}

	@Override
	public String toString() {
		return "BufferStretcher [dimOriginalWH=" + Arrays.toString(originalWH) + ", pxlOffsetWH="
				+ Arrays.toString(pxlOffsetWH) + ", pctScale=" + scale + ", dimScaledWH="
				+ Arrays.toString(scaledWH) + "]";
	}
}
