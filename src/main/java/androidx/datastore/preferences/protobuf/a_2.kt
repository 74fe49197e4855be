package androidx.datastore.preferences.protobuf

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.RelativeLayout
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat
import com.pritebex.androidphonelauncherpro.utils.MyShare

/**
 * Small shared helpers of the app, called under this name from Kotlin and Java. The name
 * arguments only label a null check.
 */
object a_2 {
    /** A canvas drawing into [target]; [bitmap] is the checked value named [name]. */
    @JvmStatic
    fun d(bitmap: Bitmap?, name: String, target: Bitmap): Canvas {
        checkNotNull(bitmap) { "$name must not be null" }
        return Canvas(target)
    }

    /** RelativeLayout params of the given size with one rule (verb) added. */
    @JvmStatic
    fun e(width: Int, height: Int, verb: Int): RelativeLayout.LayoutParams {
        val params = RelativeLayout.LayoutParams(width, height)
        params.addRule(verb)
        return params
    }

    /** The insets of [typeMask] from [insets], for the view named [name]. */
    @JvmStatic
    fun f(view: View?, name: String, insets: WindowInsetsCompat, typeMask: Int, result: String): Insets {
        checkNotNull(view) { "$name must not be null" }
        return checkNotNull(insets.getInsets(typeMask)) { "$result must not be null" }
    }

    /** Saves [value] under [key] in the app's preferences. */
    @JvmStatic
    fun w(context: Context, key: String, value: Int) {
        with(MyShare) { context.getPreferences() }.edit().putInt(key, value).apply()
    }
}
