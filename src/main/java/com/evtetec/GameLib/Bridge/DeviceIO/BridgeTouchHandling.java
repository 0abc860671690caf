/*
 * Forwards touch input and an exit-confirmation flag from Java to native code. Each instance
 * starts its native side in the constructor and ends it in Bridge_Dispose. The three touch methods
 * pass the finger id and the per-touch arrays through unchanged, and TouchMoved carries a second
 * pair of coordinate arrays.
 */
package com.evtetec.GameLib.Bridge.DeviceIO;

import com.evtetec.GameLib.Bridge.I_BridgeDisposal;

public class BridgeTouchHandling implements I_BridgeDisposal {

	public BridgeTouchHandling() {
		jniBridgeInit();
	}

	// JNI initialisation.
	private final native void jniBridgeInit();
	
	// JNI clean up
	private final native void jniBridgeDone();
	
	public final static int TOUCH_ID_NOFINGER = -1;
	public final static int MAX_NDK_TOUCHES = 10;
	
	// Pass on touches to C++
	public void TouchBegan(int id,float[] xs,float[] ys,int[] wheres)     { 

		jniTouchBegan(id,xs,ys,wheres); 
	}
	
	// Pass on touches to C++
	public void TouchMoved(int id,float[] xs,float[] ys,float[] txs,float[] tys,int[] wheres) { 
		// The extra txs/tys arrays go to native code in the same call as the current positions.
		jniTouchMoved(id,xs,ys,txs,tys,wheres); 
	}
	
	// Pass on touches to C++
	public void TouchEnded(int id,float[] xs,float[] ys,int[] wheres)     { 

		jniTouchEnded(id,xs,ys,wheres); 
	}
	
	
	private native void jniTouchBegan(int id,float[] xs,float[] ys,int[] wheres); 
	private native void jniTouchMoved(int id,float[] xs,float[] ys,float[] txs,float[] tys,int[] wheres);
	private native void jniTouchEnded(int id,float[] xs,float[] ys,int[] wheres);
	
	// JNI clean up
	@Override
	public void Bridge_Dispose()
	{
		jniBridgeDone();
	}

	public static void YidongGameExit(){}
	
	private static native void jniYidongGameExitConfirm(boolean exitConfirm);
	/**
	 * Static, so it works without a bridge instance; the flag goes straight to the static native
	 * method.
	 */
	public static void yidongGameExitConfirm(boolean exitConfirm) {
		jniYidongGameExitConfirm(exitConfirm);
	}
}
