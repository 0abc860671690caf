/*
 * Holds one constant: the log tag string for the Upomp code in this package.
 */
package com.ck.android.app.upomp;

public class UpompConstants {
    public static final String TAG = "CKUpomp";
}
