/* Stand-in for libjoygamesdk.so (the publisher SDK), a native library that can't be had here: empty, so that
 * System.loadLibrary("joygamesdk") succeeds. */
