package listeners

import android.view.View
import com.pritebex.androidphonelauncherpro.ui.wallpaper.adapter.AdapterWallpaper

/**
 * A wallpaper tile's clicks: mode 0 the tile picks its wallpaper, any other mode is the tile's
 * remove overlay, which takes the tile out of the grid and hands its wallpaper on to be deleted.
 * The position is read at click time.
 */
class HolderClickListener(val holder: AdapterWallpaper.Holder, val mode: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val adapter = holder.bindingAdapter as AdapterWallpaper? ?: return
        val position = holder.layoutPosition
        if (mode == 0) {
            adapter.resultCallback.onWallpaperClick(adapter.items[position])
        } else {
            val item = adapter.items.removeAt(position)
            adapter.notifyItemRemoved(position)
            adapter.resultCallback.onWallpaperApply(item)
        }
    }
}
