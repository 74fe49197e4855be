// Stand-in for the Yandex Mobile Ads SDK's integration inspector screen (not served): the code only names its
// click handler, and with no ad SDK there is nothing to inspect.
package com.yandex.mobile.ads.features.debugpanel.ui

import android.view.View

class IntegrationInspectorActivity {
    companion object {
        fun d(activity: IntegrationInspectorActivity, view: View) {}
    }
}
