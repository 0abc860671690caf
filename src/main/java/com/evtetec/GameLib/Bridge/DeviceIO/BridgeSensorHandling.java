package com.evtetec.GameLib.Bridge.DeviceIO;

import com.evtetec.GameLib.Bridge.I_BridgeDisposal;

/**
 * Forwards accelerometer readings to native code.
 */
public class BridgeSensorHandling implements I_BridgeDisposal {

	public BridgeSensorHandling() {
		jniBridgeInit();
	}

	// JNI initialisation.
	private final native void jniBridgeInit();
	
	// JNI clean up
	private final native void jniBridgeDone();
	
	
	// Pass on accelerometer changes to C++
	public void AccelerometerChanged(float x, float y, float z) {
		// Axis values are passed unchanged, with no filtering or scaling.
		jniAccelerometerChanged( x, y, z );
	}
	
	private native void jniAccelerometerChanged(float x, float y, float z);
	
	// JNI clean up
	@Override
	public void Bridge_Dispose()
	{
		jniBridgeDone();
	}
	
	
}
