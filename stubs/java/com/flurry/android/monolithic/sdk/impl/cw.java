// Plain stand-in for the Flurry SDK type cw (the real SDK can't be had).
package com.flurry.android.monolithic.sdk.impl;

import android.content.Context;

public class cw implements cx {
    @Override
    public boolean a(Context context, db keySet) {
        return true;
    }
}
