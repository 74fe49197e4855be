/*
 * Runs one background job chosen by type. Type 0 fills ControlCenterManager.backgroundBitmap from
 * a stored custom image path, the system wallpaper, or the bundled small_bg image, then sends what
 * 1 to the Handler in param2. Any other type takes param1 as a volume level, posts a_2 with it to
 * the main looper for the control center view, and updates the volume view. Decoding runs in
 * Dispatchers.Default coroutines that are not awaited, so the message can be sent before
 * backgroundBitmap holds its final image.
 */
package com.pritebex.androidphonelauncherpro.service

import android.app.WallpaperManager
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.other.Storage
import com.pritebex.androidphonelauncherpro.utils.CheckUtils
import com.pritebex.androidphonelauncherpro.utils.MyShare
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * param1 and param2 change meaning with type. For type 0 they are a ControlCenterManager and a
 * Handler; otherwise they are a nullable Int and a ServiceControl.
 */
class WallpaperLoadTask(
    val type: Int,
    val param1: Any?,
    val param2: Any?
) : Runnable {
    override fun run() {
        when(type){
            0 -> {
                val manager = param1 as ControlCenterManager
                val handler = param2 as Handler
                val sdk_ = Build.VERSION.SDK_INT
                val ctx = manager.serviceControl
                // From API 33 the path comes from Storage's WALL_PATH key. Below that, the
                // READ_EXTERNAL_STORAGE permission decides between the fallback and the
                // wallpaper_control preference.
                if (sdk_ >= 33) {
                    val s = ctx?.let {
                        Storage(it).preferences.getString("WALL_PATH", "") ?: ""
                    }
                    // s is null only when ctx is null. In that case no bitmap is set, but the
                    // message is still sent.
                    if (s != null) {
                        if (s.isEmpty()) {
                            // small_bg is set synchronously first, so a bitmap exists until the
                            // coroutine replaces it with the system wallpaper.
                            manager.backgroundBitmap = BitmapFactory.decodeResource(
                                ctx?.resources,
                                R.drawable.small_bg
                            )
                            CoroutineScope(Dispatchers.Default).launch {
                                // serviceControl is read again inside the coroutine. If it is
                                // null, the permission is missing, or the drawable is null,
                                // small_bg stays in place.
                                val context = manager.serviceControl ?: return@launch
                                val wallpaperManager = WallpaperManager.getInstance(context)
                                if (ContextCompat.checkSelfPermission(
                                        context,
                                        android.Manifest.permission.READ_EXTERNAL_STORAGE
                                    ) != PackageManager.PERMISSION_GRANTED
                                ) {
                                    return@launch
                                }
                                val wallDrawable = wallpaperManager.drawable ?: return@launch
                                manager.backgroundBitmap = wallDrawable.toBitmap()
                            }
                        } else {
                            CoroutineScope(Dispatchers.Default).launch {
                                // decodeFile returns null for an unreadable file, which leaves
                                // backgroundBitmap null.
                                manager.backgroundBitmap = BitmapFactory.decodeFile(s)
                            }
                        }
                    }
                } else if (ctx == null || !CheckUtils.hasPermission(
                        ctx,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                ) {
                    // With no context or no permission, this uses the same
                    // small_bg-then-system-wallpaper fallback as the empty-path case.
                    manager.backgroundBitmap = BitmapFactory.decodeResource(
                        ctx?.resources,
                        R.drawable.small_bg
                    )
                    CoroutineScope(Dispatchers.Default).launch {
                        val context = manager.serviceControl ?: return@launch
                        val wallpaperManager = WallpaperManager.getInstance(context)
                        if (ContextCompat.checkSelfPermission(
                                context,
                                android.Manifest.permission.READ_EXTERNAL_STORAGE
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {
                            return@launch
                        }
                        val wallDrawable = wallpaperManager.drawable ?: return@launch
                        manager.backgroundBitmap = wallDrawable.toBitmap()
                    }
                } else {
                    try {
                        val s = MyShare.getPreferences(ctx).getString(
                            "wallpaper_control",
                            "wallpaper_default"
                        )!!
                        // wallpaper_default marks "no custom image". Any other stored value is
                        // decoded as a file path.
                        if ("wallpaper_default" != s) {
                            CoroutineScope(Dispatchers.Default).launch {
                                manager.backgroundBitmap = BitmapFactory.decodeFile(s)
                            }
                        } else {
                            val wallpaperManager = WallpaperManager.getInstance(ctx)
                            if (ContextCompat.checkSelfPermission(
                                    ctx,
                                    android.Manifest.permission.READ_EXTERNAL_STORAGE
                                ) != PackageManager.PERMISSION_GRANTED
                            ) {
                                // This return also skips sendEmptyMessage below, so no message
                                // follows in this case.
                                return
                            }
                            CoroutineScope(Dispatchers.Default).launch {
                                val wallDrawable = wallpaperManager.drawable ?: return@launch
                                manager.backgroundBitmap = wallDrawable.toBitmap()
                            }
                        }
                    } catch (e: Exception) {
                        // Any exception while reading the preference or launching decoding falls
                        // back to small_bg followed by the system wallpaper attempt.
                        manager.backgroundBitmap = BitmapFactory.decodeResource(
                            ctx.resources,
                            R.drawable.small_bg
                        )
                        CoroutineScope(Dispatchers.Default).launch {
                            val context = manager.serviceControl ?: return@launch
                            val wallpaperManager = WallpaperManager.getInstance(context)
                            if (ContextCompat.checkSelfPermission(
                                    context,
                                    android.Manifest.permission.READ_EXTERNAL_STORAGE
                                ) != PackageManager.PERMISSION_GRANTED
                            ) {
                                return@launch
                            }
                            val wallDrawable = wallpaperManager.drawable ?: return@launch
                            manager.backgroundBitmap = wallDrawable.toBitmap()
                        }
                    }
                }
                // Sent right after the coroutines are launched, from whatever thread runs this
                // task.
                handler.sendEmptyMessage(1)
            }
            else -> {
                (param1 as Int?)?.let { i ->
                    val serviceControl = param2 as ServiceControl
                    // Returns without change when the control center has not been created. A null
                    // param1 skips the whole block.
                    val controlCenterManager = serviceControl.controlCenterManager ?: return
                    val mainHandler = Handler(Looper.getMainLooper())
                    val controlCenterView = controlCenterManager.controlCenterView
                    if (controlCenterView != null) {
                        // Only this view update goes through the main looper. updateVolume below
                        // runs on the calling thread.
                        mainHandler.post(androidx.core.content.res.a_2(i, 3, controlCenterView))
                    }
                    controlCenterManager.volumeView.updateVolume(i)
                }
            }
        }
    }
}
