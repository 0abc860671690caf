/*
 * Contract with one method for releasing a native bridge.
 */
package com.evtetec.GameLib.Bridge;

/**
 * A JNI bridge that releases its native registration.
 */
public interface I_BridgeDisposal {
	void Bridge_Dispose();
}
