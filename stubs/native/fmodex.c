/* Stand-in for libfmodex.so (FMOD Ex audio), a native library that can't be had here: empty, so that
 * System.loadLibrary("fmodex") succeeds. */
