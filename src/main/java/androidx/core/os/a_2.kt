package androidx.core.os

import android.graphics.RenderEffect
import android.graphics.Shader

/** The app's blur for the lock screen background (API 31 and later). */
object a_2 {
    @JvmStatic
    fun g(mode: Shader.TileMode): RenderEffect = RenderEffect.createBlurEffect(25f, 25f, mode)
}
