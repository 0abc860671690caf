// Plain stand-in for the Flurry SDK type AdUnit (the real SDK can't be had).
package com.flurry.android.impl.ads.avro.protocol.v6;

public class AdUnit {
}
