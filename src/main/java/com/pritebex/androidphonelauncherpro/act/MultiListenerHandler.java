/*
 * One listener class serves three callback kinds: a Play services task failure closes the in-app
 * update dialog, an ads SDK initialization callback does nothing, and a window-insets callback
 * pads a view by the insets. The type chosen at construction matters only for the insets callback,
 * where it picks a switch case. Every case obtains the insets through the same call and applies
 * them as padding, so any type value gives the same layout result.
 */
package com.pritebex.androidphonelauncherpro.act;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.gms.tasks.OnFailureListener;
import com.pritebex.androidphonelauncherpro.utils.InUpdateApp;
import com.yandex.mobile.ads.common.InitializationListener;

public final class MultiListenerHandler
        implements OnFailureListener, InitializationListener, OnApplyWindowInsetsListener {
    /**
     * Selects the insets switch case; cases exist for 0 to 19, 21 to 26 and 28, while 20, 27,
     * negative values and anything above 28 reach the default case.
     */
    public final int type;

    public MultiListenerHandler(int i) {
        this.type = i;
    }

    /**
     * Any failure of the task this listens to ends by closing the update dialog, so the dialog
     * does not stay up after the task fails.
     */
    @Override // com.google.android.gms.tasks.OnFailureListener
    public final void onFailure(Exception exc) {
        MyHoemAtivity myHoemAtivity = MyHoemAtivity.currentInstance;
        // Any exception thrown while dismissing is swallowed, so nothing from this step escapes
        // the failure callback.
        try {
            InUpdateApp.dismissUpdateDialog();
        } catch (Exception ignored) {
        }
    }

    /**
     * Nothing happens on completion; the method exists only to satisfy the interface.
     */
    @Override // com.yandex.mobile.ads.common.InitializationListener
    public final void onInitializationCompleted() {
    }

    // Every screen pads its root view by the system bar and cutout insets.
    @Override // androidx.core.view.OnApplyWindowInsetsListener
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        // The case chosen makes no difference to the outcome: every branch gets the insets through
        // the same call with the same arguments, sets all four paddings from them and returns the
        // incoming insets.
        switch (this.type) {
            case 0: {
                int code = AppLibraryActivity.defaultCode;
                Insets insets = androidx.datastore.preferences.protobuf.a_2.f(view, "v", windowInsetsCompat, 519, "getInsets(...)");
                // setPadding replaces any padding from the layout rather than adding to it, so
                // when insets are dispatched again, for example after rotation, the padding
                // follows the new values instead of growing.
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                // The insets are returned as received, not consumed, so further dispatch still
                // sees them.
                return windowInsetsCompat;
            }
            case 1: {
                int code = AssistiveTouchActivity.defaultCode;
                Insets insets = androidx.datastore.preferences.protobuf.a_2.f(view, "v", windowInsetsCompat, 519, "getInsets(...)");
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsetsCompat;
            }
            case 2: {
                int code = ChangedAppIconActivity.defaultCode;
                Insets insets = androidx.datastore.preferences.protobuf.a_2.f(view, "v", windowInsetsCompat, 519, "getInsets(...)");
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsetsCompat;
            }
            case 3: {
                int code = ChangedAppLabelActivity.defaultCode;
                Insets insets = androidx.datastore.preferences.protobuf.a_2.f(view, "v", windowInsetsCompat, 519, "getInsets(...)");
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsetsCompat;
            }
            case 4: {
                int code = ColorSettingForAtActivity.defaultCode;
                Insets insets = androidx.datastore.preferences.protobuf.a_2.f(view, "v", windowInsetsCompat, 519, "getInsets(...)");
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsetsCompat;
            }
            case 5: {
                int code = ControleCenterActivity.defaultCode;
                Insets insets = androidx.datastore.preferences.protobuf.a_2.f(view, "v", windowInsetsCompat, 519, "getInsets(...)");
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsetsCompat;
            }
            case 6: {
                int code = CustomControlAddIconActivity.DEFAULT_INDEX;
                Insets insets = androidx.datastore.preferences.protobuf.a_2.f(view, "v", windowInsetsCompat, 519, "getInsets(...)");
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsetsCompat;
            }
            case 7: {
                int code = CustomMenuActivity.defaultCode;
                Insets insets = androidx.datastore.preferences.protobuf.a_2.f(view, "v", windowInsetsCompat, 519, "getInsets(...)");
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsetsCompat;
            }
            case 8: {
                int code = CustomizeClockActivity.NO_POSITION;
                Insets insets = androidx.datastore.preferences.protobuf.a_2.f(view, "v", windowInsetsCompat, 519, "getInsets(...)");
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsetsCompat;
            }
            case 9: {
                int code = DigitClockEditActivity.defaultCode;
                Insets insets = androidx.datastore.preferences.protobuf.a_2.f(view, "v", windowInsetsCompat, 519, "getInsets(...)");
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsetsCompat;
            }
            case 10: {
                int code = DisplaySettingForAtActivity.defaultCode;
                Insets insets = androidx.datastore.preferences.protobuf.a_2.f(view, "v", windowInsetsCompat, 519, "getInsets(...)");
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsetsCompat;
            }
            case 11: {
                int code = ExitActivity.defaultCode;
                Insets insets = androidx.datastore.preferences.protobuf.a_2.f(view, "v", windowInsetsCompat, 519, "getInsets(...)");
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsetsCompat;
            }
            case 12: {
                int code = FeedbackActivity.ZERO_VALUE;
                Insets insets = androidx.datastore.preferences.protobuf.a_2.f(view, "v", windowInsetsCompat, 519, "getInsets(...)");
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsetsCompat;
            }
            case 13: {
                int code = FirstActivity.ZERO_VALUE;
                Insets insets = androidx.datastore.preferences.protobuf.a_2.f(view, "v", windowInsetsCompat, 519, "getInsets(...)");
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsetsCompat;
            }
            case 14: {
                int code = HideAppActivity.ZERO_VALUE;
                Insets insets = androidx.datastore.preferences.protobuf.a_2.f(view, "v", windowInsetsCompat, 519, "getInsets(...)");
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsetsCompat;
            }
            case 15: {
                int code = IntroActivity.START_PAGE;
                Insets insets = androidx.datastore.preferences.protobuf.a_2.f(view, "v", windowInsetsCompat, 519, "getInsets(...)");
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsetsCompat;
            }
            case 16: {
                int code = LanguageActivity.START_STATE;
                Insets insets = androidx.datastore.preferences.protobuf.a_2.f(view, "v", windowInsetsCompat, 519, "getInsets(...)");
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsetsCompat;
            }
            case 17: {
                int code = LauncherSettingActivity.DEFAULT_STATE;
                Insets insets = androidx.datastore.preferences.protobuf.a_2.f(view, "v", windowInsetsCompat, 519, "getInsets(...)");
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsetsCompat;
            }
            case 18: {
                int code = LockScreenActivity.defaultCode;
                Insets insets = androidx.datastore.preferences.protobuf.a_2.f(view, "v", windowInsetsCompat, 519, "getInsets(...)");
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsetsCompat;
            }
            case 19: {
                MyHoemAtivity myHoemAtivity = MyHoemAtivity.currentInstance;
                Insets insets = androidx.datastore.preferences.protobuf.a_2.f(view, "v", windowInsetsCompat, 519, "getInsets(...)");
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsetsCompat;
            }
            // No case 20 exists, so type 20 falls through to the default branch, which has the
            // same effect.
            case 21: {
                int code = NightReadingModeActivity.defaultCode;
                Insets insets = androidx.datastore.preferences.protobuf.a_2.f(view, "v", windowInsetsCompat, 519, "getInsets(...)");
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsetsCompat;
            }
            case 22: {
                int code = NotificationActivity.defaultCode;
                Insets insets = androidx.datastore.preferences.protobuf.a_2.f(view, "v", windowInsetsCompat, 519, "getInsets(...)");
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsetsCompat;
            }
            case 23: {
                int code = PermissionActivity.defaultCode;
                Insets insets = androidx.datastore.preferences.protobuf.a_2.f(view, "v", windowInsetsCompat, 519, "getInsets(...)");
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsetsCompat;
            }
            case 24: {
                int code = PreviewWallpaperActivity.defaultCode;
                Insets insets = androidx.datastore.preferences.protobuf.a_2.f(view, "v", windowInsetsCompat, 519, "getInsets(...)");
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsetsCompat;
            }
            case 25: {
                int code = ShowStandByActivity.defaultCode;
                Insets insets = androidx.datastore.preferences.protobuf.a_2.f(view, "v", windowInsetsCompat, 519, "getInsets(...)");
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsetsCompat;
            }
            case 26: {
                android.os.CountDownTimer sideRunSplash = SplashActivity.sideRunSplash;
                Insets insets = androidx.datastore.preferences.protobuf.a_2.f(view, "v", windowInsetsCompat, 519, "getInsets(...)");
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsetsCompat;
            }
            // No case 27 exists, so type 27 also runs the default branch.
            case 28: {
                int code = StandByActivity.defaultCode;
                Insets insets = androidx.datastore.preferences.protobuf.a_2.f(view, "v", windowInsetsCompat, 519, "getInsets(...)");
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsetsCompat;
            }
            // Covers every type without its own case; its padding step is identical to the other
            // branches.
            default: {
                int code = WallpaperListActivity.defaultValue;
                Insets insets = androidx.datastore.preferences.protobuf.a_2.f(view, "v", windowInsetsCompat, 519, "getInsets(...)");
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsetsCompat;
            }
        }
    }
}
