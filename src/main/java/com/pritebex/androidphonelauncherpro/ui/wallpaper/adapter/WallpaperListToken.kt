/*
 * Captures the generic type ArrayList<ItemWallpaper?> so that Gson can deserialize a list of
 * wallpapers.
 */
package com.pritebex.androidphonelauncherpro.ui.wallpaper.adapter

import com.google.gson.reflect.TypeToken
import com.pritebex.androidphonelauncherpro.ui.wallpaper.item.ItemWallpaper

class WallpaperListToken : TypeToken<ArrayList<ItemWallpaper?>?>()
