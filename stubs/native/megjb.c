/* Stand-in for libmegjb.so (China Mobile game billing), a native library that can't be had here: empty, so that
 * System.loadLibrary("megjb") succeeds. */
