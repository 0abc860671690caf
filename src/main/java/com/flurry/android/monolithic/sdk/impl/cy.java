package com.flurry.android.monolithic.sdk.impl;

import android.content.Context;
import android.os.Bundle;

import com.flurry.android.AdCreative;
import com.flurry.android.impl.ads.FlurryAdModule;
import com.flurry.android.impl.ads.avro.protocol.v6.AdUnit;

import java.util.Collections;
import java.util.List;

/**
 * Base class that checks eligibility and builds the bundle before creating an ad.
 */
public abstract class cy implements am, co {

    /**
     * Builds the bundle used when creating an ad from an ad creative. Defaults to the base bundle.
     */
    protected Bundle c(Context context, FlurryAdModule adModule, m request, AdUnit adUnit) {
        // default implementation
        return d(context, adModule, request, adUnit);
    }

    /**
     * Builds the bundle used when creating an ad from an ad unit. Defaults to the base bundle.
     */
    protected Bundle b(Context context, FlurryAdModule adModule, m request, AdUnit adUnit) {
        // default implementation
        return d(context, adModule, request, adUnit);
    }

    /**
     * Builds the base bundle.
     */
    protected Bundle d(Context context, FlurryAdModule adModule, m request, AdUnit adUnit) {
        // default implementation
        return il.e(context);
    }

    /**
     * Creates the ad from an ad creative.
     */
    protected abstract ac a(Context context, FlurryAdModule adModule, m request, AdCreative creative, Bundle extras);

    /**
     * Creates the ad from an ad unit.
     */
    protected abstract cn_2 a(Context context, FlurryAdModule adModule, m request, AdUnit adUnit, Bundle extras);

    /**
     * Creates the default eligibility checker.
     */
    protected cx c() {
        // Both checkers default to a new cw on every call. Override a() or b() to check one
        // creation path differently.
        return new cw();
    }

    /**
     * Gets the checker used by {@link #a(Context, db)}.
     */
    protected cx a() {
        return c();
    }

    /**
     * Gets the checker used by {@link #b(Context, db)}.
     */
    protected cx b() {
        return c();
    }

    /**
     * Gets the name passed first into the key sets.
     */
    protected abstract String f();

    protected abstract List g();

    protected List h() {
        return n();
    }

    protected List i() {
        return o();
    }

    protected abstract List j();

    protected abstract List k();

    protected List l() {
        return n();
    }

    protected List m() {
        return o();
    }

    protected abstract List n();

    protected abstract List o();

    /**
     * Checks the key set with the checker from {@link #a()}.
     *
     * @return
     *      False if an argument or the checker is null, otherwise the checker's answer.
     */
    protected boolean a(Context context, db keySet) {
        if (context == null || keySet == null) {
            return false;
        }

        cx adChecker = a();
        if (adChecker != null) {
            return adChecker.a(context, keySet);
        }

        return false;
    }

    /**
     * Checks the key set with the checker from {@link #b()}.
     *
     * @return
     *      False if an argument or the checker is null, otherwise the checker's answer.
     */
    protected boolean b(Context context, db keySet) {
        if (context == null || keySet == null) {
            return false;
        }

        cx adChecker = b();
        if (adChecker != null) {
            return adChecker.a(context, keySet);
        }

        return false;
    }

    @Override
    public ac a(Context context,
                     FlurryAdModule adModule,
                     m request,
                     AdUnit adUnit) {
        // Creative path: keys from e() are checked with checker b(), and then the bundle comes
        // from c(). A null argument or any failed step returns null rather than throwing.
        if (context == null || adModule == null || request == null || adUnit == null) {
            return null;
        }

        db adKeys = e();
        if (!b(context, adKeys)) {
            return null;
        }

        Bundle extras = c(context, adModule, request, adUnit);
        if (extras == null) {
            return null;
        }

        // Convert records to AdCreative.
        AdCreative adCreative = ab.a(adUnit);
        // A unit that ab.a cannot convert yields no ad, even though extras were already built.
        if (adCreative == null) {
            return null;
        }

        return a(context, adModule, request, adCreative, extras);
    }

    @Override
    public cn_2 a_(Context context, FlurryAdModule adModule, m request, AdUnit adUnit) {
        // The unit path pairs d() keys with checker a() and bundle b(), the opposite pairing to
        // the creative path.
        if (context == null || adModule == null || request == null || adUnit == null) {
            return null;
        }

        db adKeys = d();
        if (!a(context, adKeys)) {
            return null;
        }

        Bundle extras = b(context, adModule, request, adUnit);
        if (extras == null) {
            return null;
        }

        return a(context, adModule, request, adUnit, extras);
    }

    /**
     * Keys come from f, g, h, i and j, and by default h and i reuse n and o.
     */
    protected db d() {
        String localSpace = f();
        List preferredKeys = g();
        List secondaryKeys = h();
        List tertiaryKeys = i();
        List extendedKeys = j();
        return new db(localSpace, preferredKeys, secondaryKeys, tertiaryKeys, extendedKeys);
    }

    /**
     * Same shape as d(), built from k, l and m with an always-empty extended list. By default l
     * and m reuse n and o.
     */
    protected db e() {
        String localSpace = f();
        List preferredKeys = k();
        List secondaryKeys = l();
        List tertiaryKeys = m();
        return new db(localSpace, preferredKeys, secondaryKeys, tertiaryKeys, Collections.emptyList());
    }
}
