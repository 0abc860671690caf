/*
 * Reads back, through a native drain, one line for each call that reached the engine side, and
 * lets tests call a bridge's private jni methods by name, the way the engine does.
 */
package com.evtetec.GameLib.Bridge;

import java.lang.reflect.Method;

/** Reads what reached the engine stand-in (stubs/native/walaber.c), one line a call. */
public final class EngineLog {
	private EngineLog() {
	}

	/** The calls since the last drain; clears them. */
	public static native String drain();

	/** The calls since the last drain that start with prefix (the game's tick may add others); clears all. */
	public static String drain(String prefix) {
		// An empty log splits into one empty string, which only an empty prefix matches, so the
		// result is "" in that case.
		StringBuilder calls = new StringBuilder();
		for (String call : drain().split("\n")) {
			if (call.startsWith(prefix)) {
				calls.append(call).append('\n');
			}
		}
		return calls.toString();
	}

	/** Calls the bridge's (private) method of that name as the engine does. */
	public static Object call(Object bridge, String name, Object... args) throws Exception {
		// Matches on the name only and uses the first declared method with that name, so overloads
		// are not told apart and inherited methods are not searched.
		for (Method m : bridge.getClass().getDeclaredMethods()) {
			if (m.getName().equals(name)) {
				m.setAccessible(true);
				return m.invoke(bridge, args);
			}
		}
		throw new NoSuchMethodException(name);
	}
}
