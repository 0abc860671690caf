// Plain stand-in for the Flurry SDK type cx (the real SDK can't be had).
package com.flurry.android.monolithic.sdk.impl;

import android.content.Context;

public interface cx {
    boolean a(Context context, db keySet);
}
