/*
 * Kotlin callback that turns a nullable Location into LocationResult calls. With a location, it
 * first reports latitude and longitude as strings and then submits a background task to a new
 * single-thread executor. With null, it reports failure instead. Both paths return Unit.INSTANCE,
 * as a Kotlin function returning Unit must.
 */
package com.pritebex.androidphonelauncherpro.utils;

import android.content.Context;
import android.location.Location;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class LocationReceiver implements Function1 {
    public final LocationResult result;
    public final Context context;

    public LocationReceiver(LocationResult result, Context context) {
        this.result = result;
        this.context = context;
    }

    @Override
    public final Object invoke(Object location) {
        OtherUtils otherUtils = OtherUtils.INSTANCE;
        if (location != null) {
            // The array order is latitude, then longitude. For example, a location at 48.8566,
            // 2.3522 gives {"48.8566", "2.3522"}.
            this.result.onLocationFound(new String[]{String.valueOf(((Location) location).getLatitude()), String.valueOf(((Location) location).getLongitude())});
            ExecutorService executorService = Executors.newSingleThreadExecutor();
            // The task gets the context, the same location and result, and 5. Calling shutdown()
            // right after lets the queued task finish but refuses new ones, so the thread ends
            // once the task completes.
            executorService.execute(new androidx.work.impl.b(this.context, (Location) location, this.result, 5));
            executorService.shutdown();
            return Unit.INSTANCE;
        }
        this.result.onLocationFailed();
        return Unit.INSTANCE;
    }
}
