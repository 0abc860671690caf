/*
 * Expects dd.a_ to answer with the first non-null delegate result. Its delegate field is filled
 * with a list that returns null, then first, then second, and the answer must be that very first
 * instance, so the null result is skipped and the later delegate is not used.
 */
package com.flurry.android.monolithic.sdk.impl;

import static org.junit.Assert.assertSame;

import java.lang.reflect.Field;
import java.util.Arrays;

import com.flurry.android.impl.ads.FlurryAdModule;
import com.flurry.android.impl.ads.avro.protocol.v6.AdUnit;

import org.junit.Test;

public class ddTest {

    @Test
    public void a_ReturnsFirstNonNullDelegateResult() throws Exception {
        cn_2 first = new cn_2();
        cn_2 second = new cn_2();
        co nullDelegate = (context, adModule, request, adUnit) -> null;
        co firstDelegate = (context, adModule, request, adUnit) -> first;
        co laterDelegate = (context, adModule, request, adUnit) -> second;

        dd subject = new dd();
        // dd builds its delegate list itself; swap in test delegates to drive its loop.
        Field delegates = dd.class.getDeclaredField("a");
        delegates.setAccessible(true);
        // The order of the list decides the expected answer: moving laterDelegate ahead of
        // firstDelegate would change which instance must come back.
        delegates.set(subject, Arrays.asList(nullDelegate, firstDelegate, laterDelegate));

        assertSame(first, subject.a_(null, new FlurryAdModule(), new m(), new AdUnit()));
    }
}
