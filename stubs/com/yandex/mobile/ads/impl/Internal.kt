// Stand-in for internal classes of the Yandex Mobile Ads SDK (not served) named by library branches
// of the merged task class androidx.work.impl.d; they do nothing.
package com.yandex.mobile.ads.impl

import android.content.Context
import android.widget.ImageView
import com.yandex.div.core.images.DivImageDownloadCallback
import kotlin.jvm.internal.Ref

class yt0

class g21 {
    interface a

    companion object {
        fun b(context: Context, item: yt0, listener: a, manager: g21) {}
    }
}

class v10 {
    companion object {
        fun b(result: Ref.ObjectRef<*>, request: v10, url: String, imageView: ImageView) {}
        fun f(result: Ref.ObjectRef<*>, request: v10, url: String, callback: DivImageDownloadCallback) {}
    }
}
