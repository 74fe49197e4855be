/*
 * Gives the lock screen a DialogWallpaperResult type that adds no members of its own.
 */
package com.pritebex.androidphonelauncherpro.ui.lockscreen

import com.pritebex.androidphonelauncherpro.dialog.DialogWallpaperResult

class ShowWallpaperResult : DialogWallpaperResult
