package com.evtetec.GameLib.Bridge;

/** Reads what reached the engine stand-in (stubs/native/walaber.c), one line a call. */
public final class EngineLog {
	private EngineLog() {
	}

	/** The calls since the last drain; clears them. */
	public static native String drain();
}
