// Plain stand-in for the Flurry SDK type db (the real SDK can't be had).
package com.flurry.android.monolithic.sdk.impl;

import java.util.List;

public class db {
    public db(String localSpace, List preferredKeys, List secondaryKeys, List tertiaryKeys, List extendedKeys) {
    }
}
