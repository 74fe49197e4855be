/*
 * Click handler for the app-library search bar. Kind 0 is the cancel button: it logs
 * AppLibraryCancelClick and collapses the search view. Any other kind logs AppLibrarySearchClick
 * and expands it. Events are logged under the customViewSearch tag with the context given at
 * construction, not with the clicked view.
 */
package app.search;

import android.content.Context;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.pritebex.androidphonelauncherpro.MyLauncherApp;
import com.pritebex.androidphonelauncherpro.custom.ViewSearch;

public final class SearchActionListener implements View.OnClickListener {
    public final int kind;
    public final Context context;
    public final ViewSearch search;

    public SearchActionListener(Context context, ViewSearch viewSearch, int i) {
        this.kind = i;
        this.context = context;
        this.search = viewSearch;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ViewSearch viewSearch = this.search;
        Context context = this.context;
        switch (this.kind) {
            case 0:
                int i = ViewSearch.INITIAL_STATE;
                FirebaseAnalytics firebaseAnalytics = MyLauncherApp.analytics;
                MyLauncherApp.Companion.logCustomEvent(context, "customViewSearch", "AppLibraryCancelClick");
                // The log entry is written before the view changes, so it is recorded even if
                // collapse or expand throws.
                viewSearch.collapse(true);
                return;
            default:
                int i2 = ViewSearch.INITIAL_STATE;
                FirebaseAnalytics firebaseAnalytics2 = MyLauncherApp.analytics;
                MyLauncherApp.Companion.logCustomEvent(context, "customViewSearch", "AppLibrarySearchClick");
                viewSearch.expand();
                return;
        }
    }
}
