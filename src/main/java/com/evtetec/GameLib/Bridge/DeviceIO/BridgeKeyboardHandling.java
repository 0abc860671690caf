package com.evtetec.GameLib.Bridge.DeviceIO;

import com.evtetec.GameLib.Bridge.I_BridgeDisposal;

/**
 * Forwards back-key presses to native code.
 */
public class BridgeKeyboardHandling implements I_BridgeDisposal {
	
	public BridgeKeyboardHandling() {
		// Native side registers here. Bridge_Dispose releases it.
		jniBridgeInit();
	}

	// JNI initialisation.
	private final native void jniBridgeInit();
	
	// JNI clean up
	private final native void jniBridgeDone();
	
	
	// Pass on keyboard events to C++
	public void BackKeyPressed() { jniBackKeyPressed(); }
	private native void jniBackKeyPressed();
	
	// JNI clean up
	@Override
	public void Bridge_Dispose()
	{
		jniBridgeDone();
	}
}
