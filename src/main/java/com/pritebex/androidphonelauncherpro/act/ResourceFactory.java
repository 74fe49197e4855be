/*
 * Factory whose invoke result depends on mode. Mode 0 starts an open-app ad fetch and returns
 * Unit, mode 1 returns a new four-thread pool, mode 2 returns a Handler on the main looper, and
 * any other mode returns a map keyed by CharDirectionality value. Callers get an Object and must
 * cast it to the type their mode returns.
 */
package com.pritebex.androidphonelauncherpro.act;

import android.os.Handler;
import android.os.Looper;

import com.pritebex.androidphonelauncherpro.adApi.OpenAppRepoScreen;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.CharDirectionality;

public final class ResourceFactory implements Function0 {
    public final int mode;

    public ResourceFactory(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                OpenAppRepoScreen.Companion.fetchOpenAppAd();
                return Unit.INSTANCE;
            case 1:
                // Each call builds a new pool, and mode 2 builds a new Handler; nothing is cached
                // here.
                return Executors.newFixedThreadPool(4);
            case 2:
                return new Handler(Looper.getMainLooper());
            default:
                // Maps each directionality value to its enum entry
                Iterable entries = CharDirectionality.getEntries();
                // collectionSizeOrDefault uses the real size when entries is a Collection and 10
                // otherwise, and mapCapacity turns that count into a capacity, which is then
                // raised to at least 16.
                int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(entries, 10));
                if (capacity < 16) {
                    capacity = 16;
                }
                // A LinkedHashMap keeps insertion order, so iteration follows the order of the
                // entries.
                Map map = new LinkedHashMap<>(capacity);
                for (Object entry : entries) {
                    map.put(((CharDirectionality) entry).getValue(), entry);
                }
                return map;
        }
    }
}
