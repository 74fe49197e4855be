package androidx.work

import android.widget.TextView
import com.jaredrummler.android.colorpicker.ColorPickerView
import com.pritebex.androidphonelauncherpro.item.ItemBg
import com.pritebex.androidphonelauncherpro.item.ItemColorDefault
import com.pritebex.androidphonelauncherpro.itemapp.adapter.AdapterBackground

/**
 * The app's colour picker listener, chosen by kind. Kind 10 hands the picked colour to the
 * background adapter as its colour entry (position 0); any other kind shows the colour in a hex
 * text and its alpha as a percentage.
 */
class g_2(private val kind: Int, private val first: Any?, private val second: Any?) :
    ColorPickerView.OnColorChangedListener {
    override fun onColorChanged(color: Int) {
        when (kind) {
            10 -> {
                val adapter = first as AdapterBackground
                adapter.resultListener.onBackgroundSelected(
                    0, ItemBg(ItemColorDefault((second as ColorPickerView).color), null)
                )
            }
            else -> {
                (first as TextView).text = String.format("%06X", color and 0xFFFFFF)
                (second as TextView).text = "" + (((color shr 24) and 255) / 255.0 * 100.0).toInt() + "%"
            }
        }
    }
}
