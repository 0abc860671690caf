/*
 * Turns each touch event on the GL view into one native bridge call. onTouch clears every finger
 * slot, then recordTouches fills parallel arrays with positions divided by the view's width and
 * height. The arrays then go to TouchBegan, TouchEnded or TouchMoved. The arrays are reused across
 * events, so a slot keeps its old position until something overwrites it.
 */
package com.evtetec.GameApp.Display.Views;

import android.view.MotionEvent;
import android.view.View;

import com.evtetec.GameLib.Bridge.DeviceIO.BridgeTouchHandling;

import java.util.Arrays;

import unnamed.DebugFlags;
import unnamed.TagLogger;
import unnamed.LoggerFactory;

/**
 * Forwards touch events from the GL view to the native touch bridge, with
 * positions normalized to the view size.
 */
public class TouchInputHandler implements View.OnTouchListener {

	private final float[] xPos = new float[BridgeTouchHandling.MAX_NDK_TOUCHES];
	private final float[] yPos = new float[BridgeTouchHandling.MAX_NDK_TOUCHES];
	private final float[] xLastPos = new float[BridgeTouchHandling.MAX_NDK_TOUCHES];
	private final float[] yLastPos = new float[BridgeTouchHandling.MAX_NDK_TOUCHES];
	private final int[] fingerIds = new int[BridgeTouchHandling.MAX_NDK_TOUCHES];

	private final TagLogger log = LoggerFactory
			.getLogger(this.getClass().getSimpleName().length() > 22 ? this.getClass()
					.getSimpleName().substring(0, 22) : this.getClass().getSimpleName());

	private final BridgeTouchHandling touchBridge;

	public TouchInputHandler() {
		/** Native Calls! */
		this.touchBridge = new BridgeTouchHandling();

	}

	private final void recordTouches(MotionEvent e, int actionID, float width, float height) {

		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			/** Single touch event */
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:

			// Down, up and cancel actions, including the fall-through from the first three cases,
			// fill only slot 0 with the pointer that changed, and onTouch then reports a count of
			// 1.
			int i = e.getActionIndex();
			// Scales to the view's size: x=540 in a view 1080 pixels wide gives 0.5.
			xPos[0] = 1F / width * e.getX(i);
			yPos[0] = 1F / height * e.getY(i);
			fingerIds[0] = e.getPointerId(i);
			log.debug("TouchID to copy: " + e.getPointerId(i));

			break;
		case MotionEvent.ACTION_MOVE:

			float scaleX = 1F / width;
			float scaleY = 1F / height;

			int count = e.getPointerCount();

			int cIndex = 0;

			// Only the first ten pointers fit the slots.
			for (int i1 = 0; i1 < count && cIndex < BridgeTouchHandling.MAX_NDK_TOUCHES; i1++) {

				// onTouch passes -1 as actionID, so no pointer is skipped and slots fill in
				// pointer-index order up to MAX_NDK_TOUCHES.
				if (i1 != actionID) {

					if (e.getHistorySize() >= 1) {

						xLastPos[cIndex] = e.getHistoricalX(i1, 0) * scaleX;
						yLastPos[cIndex] = e.getHistoricalY(i1, 0) * scaleY;
					} else {
						// With no history, the slot's previous position is reused, even if a
						// different pointer or a down event wrote it.
						xLastPos[cIndex] = xPos[cIndex];
						yLastPos[cIndex] = yPos[cIndex];
					}

					xPos[cIndex] = e.getX(i1) * scaleX;
					yPos[cIndex] = e.getY(i1) * scaleY;

					fingerIds[cIndex] = e.getPointerId(i1);
					log.debug("TouchID to copy: " + e.getPointerId(i1));
					cIndex++;

				}

			}

		}

	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {

		int count = event.getPointerCount();

		if (count >= 1) {

			if (count > BridgeTouchHandling.MAX_NDK_TOUCHES) {
				log.debug("Touch Count Exceeded Expectations");
			}

			// Clearing every slot first means any slot this event does not fill reaches the bridge
			// as TOUCH_ID_NOFINGER.
			for (int i = 0; i < BridgeTouchHandling.MAX_NDK_TOUCHES; i++) {
				fingerIds[i] = BridgeTouchHandling.TOUCH_ID_NOFINGER;
			}

			recordTouches(event, -1, view.getWidth(), view.getHeight());

			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				// note that fingerIds is already set from recordTouches
				touchBridge.TouchBegan(1, xPos, yPos, fingerIds);

				break;
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touchBridge.TouchEnded(1, xPos, yPos, fingerIds);
				break;
			case MotionEvent.ACTION_MOVE:
				int touchCount = Math.min(count, BridgeTouchHandling.MAX_NDK_TOUCHES);
				touchBridge.TouchMoved(touchCount, xPos, yPos, xLastPos, yLastPos, fingerIds);
				break;
			}

			if (DebugFlags.DEBUG_TOUCH && log.isEnabled()) {
			}

			// Sleeps 20 ms on the calling thread after every event, and an interrupt is swallowed.
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
			}

		}
		// Returning true for every event consumes it, so the view keeps receiving the rest of the
		// gesture.
		return true;

	}

	@Override
	public String toString() {
		return "[_fingerIds=\n" + Arrays.toString(fingerIds) + "\n_xPos=\n" + Arrays.toString(xPos) + "\n_yPos=\n"
				+ Arrays.toString(yPos) + "\n_xLastPos=\n" + Arrays.toString(xLastPos) + "\n_yLastPos=\n"
				+ Arrays.toString(yLastPos) + "\n]";
	}
}
