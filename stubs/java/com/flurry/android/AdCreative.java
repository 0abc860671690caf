// Plain stand-in for the Flurry SDK type AdCreative (the real SDK can't be had).
package com.flurry.android;

public class AdCreative {
}
