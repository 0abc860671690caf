/*
 * Checks that a version is one to three dot-separated numbers, e.g. 1.2.34.
 */
package com.cyledor.watertwo_cyledor.client;

public class VersionValidator {
    public static boolean isNumericVersion(String str) {
        return str.matches("^(\\d+\\.)?(\\d+\\.)?(\\d+)$");
    }
}
