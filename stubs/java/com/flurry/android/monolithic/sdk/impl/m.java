// Plain stand-in for the Flurry SDK type m (the real SDK can't be had).
package com.flurry.android.monolithic.sdk.impl;

public class m {
}
