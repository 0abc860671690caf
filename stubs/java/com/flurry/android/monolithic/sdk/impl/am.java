// Plain stand-in for the Flurry SDK type am (the real SDK can't be had).
package com.flurry.android.monolithic.sdk.impl;

import android.content.Context;

import com.flurry.android.impl.ads.FlurryAdModule;
import com.flurry.android.impl.ads.avro.protocol.v6.AdUnit;

public interface am {
    ac a(Context context, FlurryAdModule adModule, m request, AdUnit adUnit);
}
