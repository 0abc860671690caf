/*
 * Thin wrapper over Android logging under one fixed tag, with a static switch gating only debug
 * output.
 */
package com.cocos.push.service.cache;

import android.util.Log;

public class PushLog {

    /**
     * Starts off, so debug() drops messages until setDebugEnabled(true) is called; info and error
     * always log.
     */
    private static boolean debugEnabled = false;

    public static void info(String s) {
        Log.i("CocosPush", s);
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void debug(String s) {
        if (debugEnabled) {
            Log.d("CocosPush", s);
        }
    }

    public static void error(String s) {
        Log.e("CocosPush", s);
    }
}
