// Plain stand-in for the Flurry SDK type cn_2 (the real SDK can't be had).
package com.flurry.android.monolithic.sdk.impl;

public class cn_2 {
}
