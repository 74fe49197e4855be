/*
 * Gathers many single-method callback interfaces from the mobile ads SDK, the div rendering
 * library and AndroidX into one class, so one instance can be passed wherever any of them is
 * expected. The final mode field, fixed at construction, picks the variant in finish,
 * getCardHeightCalculator, isValid and report, each of which tests it against specific values and
 * sends every other value to a default branch. The other methods ignore mode and either forward to
 * a static helper or act directly. onNativeAdLoaded hands the loaded ad to UnifiedHelper through
 * its static fields.
 */
package com.pritebex.androidphonelauncherpro.adApi;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.tasks.OnFailureListener;
import com.yalantis.ucrop.UCropActivity;
import com.yandex.div.core.DivPreloader;
import com.yandex.div.core.view2.DivImagePreloader;
import com.yandex.div.core.view2.DivImagePreloaderKt;
import com.yandex.div.histogram.CpuUsageHistogramReporter;
import com.yandex.div.histogram.HistogramFilter;
import com.yandex.div.histogram.util.Cancelable;
import com.yandex.div.internal.Assert;
import com.yandex.div.internal.AssertionErrorHandler;
import com.yandex.div.internal.parser.ValueValidator;
import com.yandex.div.internal.widget.tabs.DynamicCardHeightCalculator;
import com.yandex.div.internal.widget.tabs.HeightCalculatorFactory;
import com.yandex.div.internal.widget.tabs.MaxCardHeightCalculator;
import com.yandex.div.internal.widget.tabs.ViewPagerFixedSizeLayout;
import com.yandex.div.storage.DivStorageComponent;
import com.yandex.div.storage.database.DatabaseOpenHelper;
import com.yandex.div.storage.database.DatabaseOpenHelperProvider;
import com.yandex.div2.DivAbsoluteEdgeInsetsJsonParser;
import com.yandex.div2.DivActionAnimatorStartJsonParser;
import com.yandex.div2.DivAnimationJsonParser;
import com.yandex.div2.DivAspectJsonParser;
import com.yandex.div2.DivBlurJsonParser;
import com.yandex.div2.DivBorderJsonParser;
import com.yandex.div2.DivChangeBoundsTransitionJsonParser;
import com.yandex.div2.DivCloudBackgroundJsonParser;
import com.yandex.div2.DivColorAnimatorJsonParser;
import com.yandex.div2.DivContainerJsonParser;

public final class AdCallbackHub implements NativeAd.OnNativeAdLoadedListener, OnFailureListener, OnApplyWindowInsetsListener, DivPreloader.Callback, DivImagePreloader.Callback, HeightCalculatorFactory, Cancelable, HistogramFilter, AssertionErrorHandler, DatabaseOpenHelperProvider, ValueValidator {
    // Selects which callback behaviour this instance provides
    public final int mode;

    /**
     * Any int is accepted and cannot change afterwards; a mode that a switch does not list simply
     * selects that switch's default branch.
     */
    public AdCallbackHub(int i) {
        this.mode = i;
    }

    @Override // com.yandex.div.histogram.util.Cancelable
    public void cancel() {
        // Ignores mode and delegates cancellation to a static method of
        // CpuUsageHistogramReporter.NoOp.
        CpuUsageHistogramReporter.NoOp.a();
    }

    @Override // com.yandex.div.core.view2.DivImagePreloader.Callback, com.yandex.div.core.DivPreloader.Callback
    public void finish(boolean z) {
        // Only mode 3 routes the preload result to DivPreloader; every other mode routes it to
        // DivImagePreloaderKt, with z passed through unchanged.
        switch (this.mode) {
            case 3:
                DivPreloader.a(z);
                return;
            default:
                DivImagePreloaderKt.a(z);
                return;
        }
    }

    @Override // com.yandex.div.internal.widget.tabs.HeightCalculatorFactory
    public ViewPagerFixedSizeLayout.HeightCalculator getCardHeightCalculator(ViewGroup viewGroup, HeightCalculatorFactory.MeasureTabHeightFn measureHeightFn, HeightCalculatorFactory.GetTabCountFn getTabCount) {
        // Mode 5 yields a DynamicCardHeightCalculator and any other mode a
        // MaxCardHeightCalculator; a new calculator is built on every call, and both receive the
        // same three arguments.
        switch (this.mode) {
            case 5:
                return new DynamicCardHeightCalculator(viewGroup, measureHeightFn, getTabCount);
            default:
                return new MaxCardHeightCalculator(viewGroup, measureHeightFn, getTabCount);
        }
    }

    @Override // com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener
    public void onNativeAdLoaded(NativeAd zzbrmVar) {
        // Publishes the loaded ad through UnifiedHelper's static fields: the loading flag is
        // cleared, the ad replaces any previously stored one, and the retry counter goes back to
        // 0.
        UnifiedHelper.isNativeLoading = false;
        UnifiedHelper.nativeAd = zzbrmVar;
        UnifiedHelper.retryCount = 0;
    }

    @Override // com.google.android.gms.tasks.OnFailureListener
    public void onFailure(Exception e) {
    }

    @Override // com.yandex.div.internal.AssertionErrorHandler
    public void handleError(AssertionError assertionError) {
        // Ignores mode and passes the assertion error to Assert.
        Assert.a(assertionError);
    }

    @Override // com.yandex.div.internal.parser.ValueValidator
    public boolean isValid(Object obj) {
        // Modes 12 to 28 each pick one static check. Modes 20 and 28 cast the value to Double and
        // every other mode casts it to Long, so a value of the wrong boxed type throws
        // ClassCastException. Any mode outside 12 to 28 falls to DivContainerJsonParser's Long
        // check. Example: in mode 20 the value 1.5 goes to DivAspectJsonParser as a Double, while
        // a Long in mode 20 fails the cast.
        switch (this.mode) {
            case 12:
                return DivAbsoluteEdgeInsetsJsonParser.c((Long) obj);
            case 13:
                return DivAbsoluteEdgeInsetsJsonParser.d((Long) obj);
            case 14:
                return DivAbsoluteEdgeInsetsJsonParser.b((Long) obj);
            case 15:
                return DivAbsoluteEdgeInsetsJsonParser.a((Long) obj);
            case 16:
                return DivActionAnimatorStartJsonParser.b((Long) obj);
            case 17:
                return DivActionAnimatorStartJsonParser.a((Long) obj);
            case 18:
                return DivAnimationJsonParser.a((Long) obj);
            case 19:
                return DivAnimationJsonParser.b((Long) obj);
            case 20:
                return DivAspectJsonParser.a((Double) obj);
            case 21:
                return DivBlurJsonParser.a((Long) obj);
            case 22:
                return DivBorderJsonParser.a((Long) obj);
            case 23:
                return DivChangeBoundsTransitionJsonParser.a((Long) obj);
            case 24:
                return DivChangeBoundsTransitionJsonParser.b((Long) obj);
            case 25:
                return DivCloudBackgroundJsonParser.a((Long) obj);
            case 26:
                return DivColorAnimatorJsonParser.a((Long) obj);
            case 27:
                return DivColorAnimatorJsonParser.b((Long) obj);
            case 28:
                return DivContainerJsonParser.b((Double) obj);
            default:
                return DivContainerJsonParser.a((Long) obj);
        }
    }

    @Override // androidx.core.view.OnApplyWindowInsetsListener
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Bitmap.CompressFormat compressFormat = UCropActivity.DEFAULT_COMPRESS_FORMAT;
        // Reads the insets for the type mask 519 whether or not those bars are currently visible,
        // so the padding stays the same when they are hidden.
        Insets insetsIgnoringVisibility = insets.getInsetsIgnoringVisibility(519);
        view.setPadding(insetsIgnoringVisibility.left, insetsIgnoringVisibility.top, insetsIgnoringVisibility.right, insetsIgnoringVisibility.bottom);
        // The insets are returned unchanged rather than consumed.
        return insets;
    }

    @Override // com.yandex.div.histogram.HistogramFilter
    public boolean report(String invoke) {
        // Mode 8 delegates to HistogramFilter.Companion.a and every other mode to
        // HistogramFilter.Companion.b, passing the histogram name through unchanged.
        switch (this.mode) {
            case 8:
                return HistogramFilter.Companion.a(invoke);
            default:
                return HistogramFilter.Companion.b(invoke);
        }
    }

    @Override // com.yandex.div.storage.database.DatabaseOpenHelperProvider
    public DatabaseOpenHelper provide(Context context, String str, int i, DatabaseOpenHelper.CreateCallback createCallback, DatabaseOpenHelper.UpgradeCallback updateCallback) {
        // Ignores mode and forwards all five arguments, unchanged and in order, to the storage
        // component's companion factory.
        return DivStorageComponent.Companion.a(context, str, i, createCallback, updateCallback);
    }
}
