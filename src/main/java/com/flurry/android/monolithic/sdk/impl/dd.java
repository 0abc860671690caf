/*
 * Tries a fixed list of builders in turn and returns the first non-null result; the list holds one
 * de instance and cannot be changed after construction.
 */
package com.flurry.android.monolithic.sdk.impl;

import android.content.Context;

import com.flurry.android.impl.ads.FlurryAdModule;
import com.flurry.android.impl.ads.avro.protocol.v6.AdUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class dd implements co {

    private final List a;

    public dd() {
        List list = new ArrayList();
        list.add(new de());
        this.a = Collections.unmodifiableList(list);
    }

    @Override
    public cn_2 a_(Context context, FlurryAdModule adModule, m request, AdUnit adUnit) {
        Iterator iter = a.iterator();
        cn_2 result = null;
        // the first non-null result wins
        while (iter.hasNext()) {
            result = ((co) iter.next()).a_(context, adModule, request, adUnit);
            if (result != null) {
                return result;
            }
        }
        // Reached only when every builder returned null, so this returns null.
        return result;
    }
}
