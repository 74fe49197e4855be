// Stand-in for internal classes of the Yandex Mobile Ads SDK (not served) named by library branches
// of the merged task classes (androidx.work.impl.b, app.click.MultiTaskRunnable); they do nothing.
package com.monetization.ads.mediation.banner

import android.view.View

class d {
    interface a

    companion object {
        fun b(action: d, view: View, callback: a) {}
    }
}

class e {
    companion object {
        fun b(action: d) {}
    }
}
