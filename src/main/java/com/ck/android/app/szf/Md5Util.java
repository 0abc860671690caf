/*
 * Forwards MD5 hashing to Utils.md5, so the code in this package goes through one helper.
 */
package com.ck.android.app.szf;

import unnamed.Utils;

public class Md5Util {

    /** Lowercase hex MD5 of the UTF-8 bytes, as the ShenZhouFu SDK checks it. */
    public static String md5(String s) {
        return Utils.md5(s);
    }
}
