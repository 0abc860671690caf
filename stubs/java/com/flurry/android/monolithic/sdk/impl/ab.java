// Plain stand-in for the Flurry SDK type ab (the real SDK can't be had).
package com.flurry.android.monolithic.sdk.impl;

import com.flurry.android.AdCreative;
import com.flurry.android.impl.ads.avro.protocol.v6.AdUnit;

public class ab {
    public static AdCreative a(AdUnit adUnit) {
        return null;
    }
}
