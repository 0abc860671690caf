// Plain stand-in for the Flurry SDK type FlurryAdModule (the real SDK can't be had).
package com.flurry.android.impl.ads;

public class FlurryAdModule {
}
