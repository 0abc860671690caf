// Plain stand-in for the Flurry SDK type il (the real SDK can't be had).
package com.flurry.android.monolithic.sdk.impl;

import android.content.Context;
import android.os.Bundle;

public class il {
    public static Bundle e(Context context) {
        return new Bundle();
    }
}
