/*
 * Edits an analog clock widget by keeping the settings being changed in analogItem, updating them
 * from the tab callbacks and a checkbox that sets isCircle, and redrawing a live preview after
 * each change. Binding a stored item or a placed ViewWidget sets analogItem and runs
 * refreshPreview, which mounts the ViewAnalogClock with imPreview and then selects the background
 * tab. refresh() writes analogItem into itemWidget with copyFrom and redraws the placed clock, so
 * edits reach the placed widget only through it. A bind has to come first, because until then
 * every callback leaves the settings untouched while analogItem is null.
 */
package com.pritebex.androidphonelauncherpro.widget.editwidget.custom

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.item.ItemBg
import com.pritebex.androidphonelauncherpro.itemapp.ItemWidget
import com.pritebex.androidphonelauncherpro.itemapp.adapter.AdapterStyleClock
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetAnalog
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidget
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidgetAnalogClock
import com.pritebex.androidphonelauncherpro.widget.W_analog_clock.custom.ViewAnalogClock
import com.pritebex.androidphonelauncherpro.widget.W_analog_clock.utils.AnalogClockUtils
import tasks.ImageDownloadTask

@SuppressLint("ViewConstructor")
class CustomWidgetAnalog(context: Context) : ViewCustomWidget(context) {

    /**
     * Clock face view that sits inside cvPreview; refreshPreview passes it imPreview, and
     * redrawPreview asks it to draw the hands.
     */
    val previewView: ViewAnalogClock
    var analogItem: ItemWidgetAnalog? = null
    /**
     * Built lazily on the first Frame tap and reused afterwards, so it keeps the item and area it
     * saw at that time.
     */
    var styleAdapter: AdapterStyleClock? = null
    /**
     * Toggles isCircle on analogItem and is placed above viewTab inside rlRun.
     */
    val checkBox: CheckBox

    companion object {
        const val unusedKey = 0
    }

    init {
        previewView = ViewAnalogClock(context)

        imIcon?.setImageResource(R.drawable.ic_dots_analog)
        tvIcon?.setText(R.string.analog)
        llAdd?.setBackgroundResource(R.drawable.bg_add_watch)

        setTextToTab(
            intArrayOf(
                R.string.background_image,
                R.string.frame,
                R.string.font,
                R.string.text_color,
                R.string.other_color
            )
        )

        val widthSc = resources.displayMetrics.widthPixels
        // Sizes scale with screen width: at 1080 px wide the text is 42.12 px, the padding 27 px
        // and the left margin below 21 px.
        val widthCheckBox = widthSc * 3.9f / 100
        val padding = widthSc / 40

        checkBox = CheckBox(context)
        checkBox.setText(R.string.show_all_number)
        checkBox.setTextColor(Color.parseColor("#158FE1"))
        // The checked state set comes first and the empty set matches every state, so the grey
        // entry acts as the fallback only while it stays last.
        checkBox.buttonTintList = ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_checked),
                intArrayOf()),
            intArrayOf(Color.parseColor("#158FE1"),
                Color.parseColor("#555555"))
        )
        checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, widthCheckBox)
        checkBox.setPadding(padding, padding, padding, padding)

        val params = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // If viewTab is null no rule is added, and RelativeLayout places the box at the top of
        // rlRun.
        viewTab?.let { params.addRule(RelativeLayout.ABOVE, it.id) }
        params.setMargins(widthSc / 50, 0, 0, 0)
        rlRun?.addView(checkBox, params)

        // Changes are acted on only while the box is enabled.
        checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView?.isEnabled == true) {
                onCheckBoxChange(isChecked)
            }
        }

    }

    // ── Checkbox listener ─────────────────────────────────────────────────────
    private fun onCheckBoxChange(isChecked: Boolean) {
        // Fires only when the checked state actually changes, including when refreshPreview syncs
        // the box; the nested refreshPreview then finds the box already matching and stops there.
        analogItem?.isCircle = isChecked
        refreshPreview()
    }

    /**
     * Besides the base handling, the Frame tab fills rv with clock styles, while other tabs get
     * only the super call.
     */
    override fun onTapItemClick(key: Int) {
        super.onTapItemClick(key)
        if (key == R.string.frame) {
            if (styleAdapter == null) {
                val item = analogItem
                if (item != null) {
                    val area = itemWidget?.area
                    if (area != null) {
                        // Picking a style stores its id and redraws the bitmap without remounting
                        // the preview view.
                        styleAdapter = AdapterStyleClock(item, area, object : AdapterStyleClock.StyleResult {
                            override fun onStyleSelected(id: Int) {
                                analogItem?.style = id
                                redrawPreview()
                            }
                        })
                    }
                }
            }
            // If the adapter could not be built because the item or area was null, rv gets a null
            // adapter.
            rv?.adapter = styleAdapter
            // An area of 8 uses two columns; any other area, or null, uses three.
            if (itemWidget?.area == 8) {
                rv?.layoutManager = GridLayoutManager(context, 2)
            } else {
                rv?.layoutManager = GridLayoutManager(context, 3)
            }
        }

    }

    /**
     * Commits the edits: the base refresh runs first, then analogItem's values go into itemWidget
     * and the placed ViewWidgetAnalogClock redraws. Without a bound viewWidget nothing happens
     * here.
     */
    override fun refresh() {
        super.refresh()
        if (viewWidget != null) {
            val item = analogItem
            if (item != null) {
                (itemWidget as ItemWidgetAnalog).copyFrom(item)
            }
            (viewWidget as ViewWidgetAnalogClock).refreshClock()
        }
    }

    override fun onBackgroundSelected(result: Int, item: ItemBg?) {
        super.onBackgroundSelected(result, item)
        if (item != null) {
            val key = key
            val color = item.colorDefault
            if (key == R.string.background_image) {
                val bgImg = analogItem?.backgroundImage
                // When a previous image name is set, it is cleared and handed to an
                // ImageDownloadTask on its own thread before the new choice is stored.
                if (bgImg != null && bgImg.isNotEmpty()) {
                    analogItem?.backgroundImage = ""
                    val imgTask = ImageDownloadTask(bgImg, 1)
                    Thread(imgTask).start()
                }
                val name = item.name
                // A named item sets the image and leaves the gradient colours as they were;
                // otherwise colorDefault fills all three colours.
                if (name != null && name.isNotEmpty()) {
                    analogItem?.backgroundImage = name
                } else if (color != null) {
                    analogItem?.firstColor = color.colorStart
                    analogItem?.secondColor = color.colorCenter
                    analogItem?.thirdColor = color.colorEnd
                }

            } else if (key == R.string.text_color) {
                if (color != null) {
                    analogItem?.textColor = color.colorStart
                }
            } else if (key == R.string.other_color) {
                if (color != null) {
                    analogItem?.otherColor = color.colorStart
                }
            }
            // Any non-null ItemBg triggers a redraw, even one whose key matched no branch.
            redrawPreview()
        }
    }

    override fun onFontSelected(typeface: String?) {
        // The font is stored only while the Font tab is active, but the preview is redrawn either
        // way.
        if (key == R.string.font) analogItem?.fontName = typeface
        redrawPreview()
    }

    // ── Bind existing widget ──────────────────────────────────────────────────

    override fun bindItemWidget(item: ItemWidget?) {
        super.bindItemWidget(item)
        // From here on, edits change the passed item object itself.
        analogItem = item as ItemWidgetAnalog
        refreshPreview()
    }

    override fun bindViewWidget(viewWidget: ViewWidget) {
        super.bindViewWidget(viewWidget)
        val item = viewWidget.apps as ItemWidgetAnalog
        // Edits go to a new ItemWidgetAnalog built from the view's item and reach the view only
        // when refresh calls copyFrom.
        analogItem = ItemWidgetAnalog(item)
        refreshPreview()
    }

    fun refreshPreview() {
        (imPreview?.parent as? ViewGroup)?.removeView(imPreview)
        previewView.setFace(imPreview!!, analogItem)
        checkBox.isChecked = analogItem != null && analogItem!!.isCircle
        // previewView is removed first because addView rejects a child that already has a parent.
        cvPreview?.removeView(previewView)
        cvPreview?.addView(
            previewView,
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        redrawPreview()
        // Calls the base handler directly, which selects the background tab without running the
        // Frame branch of the override.
        super.onTapItemClick(R.string.background_image)
    }

    /**
     * Renders the face for the current style into imPreview, or clears it with a null bitmap when
     * no item is bound, then redraws the hands on previewView.
     */
    fun redrawPreview() {
        var img: Bitmap? = null
        if (imPreview != null) {
            if (analogItem != null) {
                val style = analogItem!!.style
                img = AnalogClockUtils.renderClock(context, style, analogItem!!)
            }
            imPreview!!.setImageBitmap(img)
        }
        previewView.drawHands()
    }

}
