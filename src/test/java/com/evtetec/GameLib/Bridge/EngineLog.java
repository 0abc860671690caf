package com.evtetec.GameLib.Bridge;

/** Reads what reached the engine stand-in (stubs/native/walaber.c), one line a call. */
public final class EngineLog {
	private EngineLog() {
	}

	/** The calls since the last drain; clears them. */
	public static native String drain();

	/** The calls since the last drain that start with prefix (the game's tick may add others); clears all. */
	public static String drain(String prefix) {
		StringBuilder calls = new StringBuilder();
		for (String call : drain().split("\n")) {
			if (call.startsWith(prefix)) {
				calls.append(call).append('\n');
			}
		}
		return calls.toString();
	}
}
