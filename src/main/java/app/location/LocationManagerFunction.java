/*
 * Adapts a LocationManager to the helper r as a FunctionWithThrowable. apply casts its argument to
 * LocationManager and hands it, with the helper, to one of r's static methods, chosen by the kind
 * fixed at construction.
 */
package app.location;

import android.location.LocationManager;

import io.appmetrica.analytics.coreapi.internal.backport.FunctionWithThrowable;
import io.appmetrica.analytics.location.impl.r;

public final class LocationManagerFunction implements FunctionWithThrowable {
    public final int kind;
    public final r locationHelper;

    public LocationManagerFunction(r rVar, int i) {
        this.kind = i;
        this.locationHelper = rVar;
    }

    @Override // io.appmetrica.analytics.coreapi.internal.backport.FunctionWithThrowable
    public final Object apply(Object obj) {
        int i = this.kind;
        r rVar = this.locationHelper;
        LocationManager locationManager = (LocationManager) obj;
        switch (i) {
            // Only kind 0 goes to b; any other value, not just 1, goes to a.
            case 0:
                return r.b(rVar, locationManager);
            default:
                return r.a(rVar, locationManager);
        }
    }
}
