/*
 * Provides the editing panel for a day-counter widget. It adds tabs for content, style, avatar,
 * font and text color, two circular avatar buttons above the tab strip, and rename and date
 * buttons near the top of rlRun. Every selection callback writes into one working
 * ItemWidgetDayCounter, then calls refreshViews, which renders the preview through
 * UtilsDaysCounter and shows or hides the avatar buttons for the chosen style. refresh copies the
 * working item back into the placed widget and redraws its bitmap. bindItemWidget or
 * bindViewWidget must run first, because each edit is skipped while dayCounterItem is null.
 */
package com.pritebex.androidphonelauncherpro.widget.editwidget.custom

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.GridLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act2.HomeActivity
import com.pritebex.androidphonelauncherpro.dialog.DialogRenameWidget
import com.pritebex.androidphonelauncherpro.dialog.NameResult
import com.pritebex.androidphonelauncherpro.item.ItemBg
import com.pritebex.androidphonelauncherpro.itemapp.ItemWidget
import com.pritebex.androidphonelauncherpro.itemapp.adapter.AdapterIcon
import com.pritebex.androidphonelauncherpro.itemapp.adapter.AdapterStyleClock
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetDayCounter
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidget
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidgetBitmap
import com.pritebex.androidphonelauncherpro.widget.W_daycounter.utils.UtilsDaysCounter
import com.pritebex.androidphonelauncherpro.widget.icon.item.ItemPaths
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

import customwidget.DateSetListener
import customwidget.ViewClickListener

import tasks.ImageDownloadTask

import java.util.Calendar

class CustomWidgetDayCounter(context: Context) : ViewCustomWidget(context) {
    /**
     * Built the first time the avatar tab is opened and reused afterwards, so its state survives
     * tab switches.
     */
    var iconAdapter: AdapterIcon? = null
    /**
     * Built only once, on the first style tap where both dayCounterItem and itemWidget exist. It
     * keeps the item and area it was created with, even if the panel is bound again later.
     */
    var styleAdapter: AdapterStyleClock? = null
    /**
     * Holds the avatar button that was clicked last. onAvatarSelected writes avatar1 only when
     * this is leftImage and writes avatar2 in every other case.
     */
    var selectedView: View? = null
    /**
     * This is the working item that every callback edits. It stays null until one of the bind
     * methods runs.
     */
    var dayCounterItem: ItemWidgetDayCounter? = null
    val leftImage: ImageView
    val rightImage: ImageView
    /**
     * Because this starts at construction time, clicks in the first 1300 ms after the panel is
     * created are also ignored.
     */
    var lastClickTime: Long = System.currentTimeMillis()

    init {
        imIcon?.setImageResource(R.drawable.icon_wid_count)
        tvIcon?.setText(R.string.day_counter)
        llAdd?.setBackgroundResource(R.drawable.so)
        val listKey = intArrayOf(
            R.string.add_content,
            R.string.style,
            R.string.add_avatar,
            R.string.font,
            R.string.text_color
        )
        super.setTextToTab(listKey)
        val width = context.resources.displayMetrics.widthPixels
        // Sizes are fractions of the screen width. On a screen 1080 px wide, each button is 97 px
        // square (1080*9/100) with 21 px margins (1080/50) and 12 px padding (1080/90).
        val sizeImage = width * 9 / 100
        this.leftImage = ImageView(context)
        this.leftImage.setBackgroundResource(R.drawable.bg_alpha_press)
        // Each of the four buttons is given its own index from 0 to 3, paired with this panel.
        this.leftImage.setOnClickListener(ViewClickListener(this, 0))
        var layoutParams = RelativeLayout.LayoutParams(sizeImage, sizeImage)
        layoutParams.setMargins(width / 50, 0, 0, width / 50)
        // Rule 2 is RelativeLayout.ABOVE and is anchored to viewTab's id. If viewTab is null, no
        // rule is added and the button keeps the layout's default position.
        viewTab?.let { layoutParams.addRule(2, it.id) }
        rlRun?.addView(this.leftImage, layoutParams)
        this.rightImage = ImageView(context)
        this.rightImage.setBackgroundResource(R.drawable.bg_alpha_press)
        this.rightImage.setOnClickListener(ViewClickListener(this, 1))
        layoutParams = RelativeLayout.LayoutParams(sizeImage, sizeImage)
        layoutParams.setMargins(0, 0, width / 50, width / 50)
        viewTab?.let { layoutParams.addRule(2, it.id) }
        // Rule 21 is ALIGN_PARENT_END. It moves the right avatar to the opposite edge from the
        // left one.
        layoutParams.addRule(21)
        rlRun?.addView(this.rightImage, layoutParams)
        val ivRename = ImageView(context)
        // onClick recognises the rename button by this id. Id 5445 is never checked, so the date
        // button reaches onClick's final fallback branch.
        ivRename.setId(5444)
        ivRename.setPadding(
            width / 90,
            width / 90,
            width / 90,
            width / 90
        )
        ivRename.setImageResource(R.drawable.icon_rename)
        ivRename.setOnClickListener(ViewClickListener(this, 2))
        layoutParams = RelativeLayout.LayoutParams(
            sizeImage,
            sizeImage
        )
        layoutParams.setMargins(
            width / 50,
            width / 50,
            0,
            0
        )
        // Rule 3 is RelativeLayout.BELOW, anchored to the sibling whose id is 600.
        layoutParams.addRule(3, 600)
        rlRun?.addView(ivRename, layoutParams)
        val ivDate = ImageView(context)
        ivDate.setId(5445)
        ivDate.setPadding(
            width / 90,
            width / 90,
            width / 90,
            width / 90
        )
        ivDate.setImageResource(R.drawable.icon_wid_date)
        ivDate.setOnClickListener(ViewClickListener(this, 3))
        layoutParams = RelativeLayout.LayoutParams(
            sizeImage,
            sizeImage
        )
        layoutParams.setMargins(
            0,
            width / 50,
            width / 50,
            0
        )
        layoutParams.addRule(3, 600)
        layoutParams.addRule(21)
        rlRun?.addView(ivDate, layoutParams)
    }

    /**
     * The cast throws for any ItemWidget that is not an ItemWidgetDayCounter. Here the bound item
     * itself is edited in place, unlike bindViewWidget, which edits a copy.
     */
    override fun bindItemWidget(item: ItemWidget?) {
        super.bindItemWidget(item)
        this.dayCounterItem = item as ItemWidgetDayCounter
        this.refreshViews()
        // The content tab is opened only after dayCounterItem is set, so the tab handlers see the
        // working item.
        super.onTapItemClick(R.string.add_content)
        this.loadImages()
    }

    override fun bindViewWidget(viewWidget: ViewWidget) {
        super.bindViewWidget(viewWidget)
        val counter = viewWidget.apps as ItemWidgetDayCounter
        // edit a copy so the placed widget stays unchanged until applied
        dayCounterItem = ItemWidgetDayCounter(counter)

        this.refreshViews()
        super.onTapItemClick(R.string.add_content)
        this.loadImages()
    }

    /**
     * The style tab uses 2 columns when the area is 8 and 3 for any other area. The avatar tab
     * uses 6 columns. Other keys are handled only by super.
     */
    override fun onTapItemClick(key: Int) {
        super.onTapItemClick(key)
        if (key == R.string.style) {
            if (this.styleAdapter == null) {
                var adapter: AdapterStyleClock? = null
                val item = this.dayCounterItem
                if (item != null) {
                    val widget = this.itemWidget
                    if (widget != null) {
                        adapter = AdapterStyleClock(item, widget.area,
                            object : AdapterStyleClock.StyleResult {
                                override fun onStyleSelected(i: Int) {
                                    if (dayCounterItem != null) {
                                        dayCounterItem!!.style = i
                                    }
                                    refreshViews()
                                }
                            })
                    }
                }
                // If the item or the widget was missing, null is stored here, so the adapter is
                // tried again on the next style tap.
                this.styleAdapter = adapter
            }
            rv?.setAdapter(this.styleAdapter)
            if (this.itemWidget?.area == 8) {
                rv?.setLayoutManager(GridLayoutManager(context, 2))
            } else {
                rv?.setLayoutManager(GridLayoutManager(context, 3))
            }
        } else if (key == R.string.add_avatar) {
            if (this.iconAdapter == null) {
                this.iconAdapter = AdapterIcon(context,
                    object : AdapterIcon.IconResult {
                        override fun onIconsLoaded(list: ArrayList<ItemPaths>?) {
                            if (dayCounterItem != null) {
                                // The loaded list replaces the icons entirely, and a null list is
                                // stored as-is.
                                dayCounterItem!!.icons = list
                            }
                            refreshViews()
                        }
                    })
            }
            rv?.setAdapter(this.iconAdapter)
            rv?.setLayoutManager(GridLayoutManager(context, 6))
        }
    }

    /**
     * Does nothing beyond super until a viewWidget is bound. It then pushes the working copy into
     * itemWidget before redrawing, so the placed widget shows the edits. Both casts require a
     * day-counter item and a bitmap-based view.
     */
    override fun refresh() {
        super.refresh()
        if (viewWidget != null) {
            if (this.dayCounterItem != null) {
                (this.itemWidget as ItemWidgetDayCounter).copyFrom(
                    this.dayCounterItem!!
                )
            }
            (viewWidget as ViewWidgetBitmap).updateImage()
        }
    }

    override fun onAvatarSelected(string: String?) {
        super.onAvatarSelected(string)
        // A null path is ignored and nothing is redrawn.
        if (string != null) {
            if (this.selectedView === this.leftImage) {
                if (this.dayCounterItem != null) {
                    this.dayCounterItem!!.avatar1 = string
                }
            } else if (this.dayCounterItem != null) {
                this.dayCounterItem!!.avatar2 = string
            }
            this.loadImages()
            this.refreshViews()
        }
    }

    /**
     * What this does depends on the active tab. On the content tab, a named background image wins
     * over the default gradient. On the text color tab, only colorStart becomes the text color. On
     * other tabs, the preview is only redrawn.
     */
    override fun onBackgroundSelected(i: Int, itemBg: ItemBg?) {
        super.onBackgroundSelected(i, itemBg)
        if (itemBg != null) {
            val defaultBackground = itemBg.colorDefault
            if (this.key == R.string.add_content) {
                val oldImage = if (this.dayCounterItem != null) this.dayCounterItem!!.backgroundImage else null
                // Both null and an empty string count as having no previous image. In that case
                // nothing is handed to ImageDownloadTask.
                if (oldImage != null && oldImage.length != 0) {
                    if (dayCounterItem != null) {
                        dayCounterItem!!.backgroundImage = ""
                    }
                    // The previous path is passed to ImageDownloadTask on its own thread, so the
                    // UI thread does not wait for it.
                    Thread(
                        ImageDownloadTask(
                            oldImage,
                            6
                        )
                    ).start()
                }
                val str = itemBg.name
                // For example, an itemBg with name "" and colorDefault set copies start, center
                // and end into first, second and third color. A non-empty name sets only
                // backgroundImage and leaves the colors unchanged.
                if (str != null && str.length != 0) {
                    if (this.dayCounterItem != null) {
                        this.dayCounterItem!!.backgroundImage = str
                    }
                } else if (defaultBackground != null) {
                    if (this.dayCounterItem != null) {
                        this.dayCounterItem!!.firstColor = defaultBackground.colorStart
                    }
                    if (this.dayCounterItem != null) {
                        this.dayCounterItem!!.secondColor = defaultBackground.colorCenter
                    }
                    if (this.dayCounterItem != null) {
                        this.dayCounterItem!!.thirdColor = defaultBackground.colorEnd
                    }
                }
            } else if (this.key == R.string.text_color) {
                if (defaultBackground != null && this.dayCounterItem != null) {
                    this.dayCounterItem!!.textColor = defaultBackground.colorStart
                }
            }
            this.refreshViews()
        }
    }

    /**
     * The font is stored only while the font tab is active, and a null font is stored as-is. The
     * preview is redrawn on every call.
     */
    override fun onFontSelected(str: String?) {
        if (this.key == R.string.font) {
            if (this.dayCounterItem != null) {
                this.dayCounterItem!!.fontName = str
            }
        }
        this.refreshViews()
    }

    fun onClick(view: View) {
        val now = System.currentTimeMillis()
        // ignore repeated clicks within 1.3 seconds
        if (now - this.lastClickTime < 1300) {
            return
        }
        this.lastClickTime = now
        // Avatar clicks record which button was pressed and call requestPer with code 300 and the
        // widget's area. If itemWidget is null, the click is still counted for debouncing but
        // nothing else happens.
        if (view === this.leftImage || view === this.rightImage) {
            this.selectedView = view
            val widget = this.itemWidget
            if (widget != null) {
                requestPer(300, widget.area)
            }
        } else if (view.getId() == 5444) {
            if (this.dayCounterItem != null) {
                val str = this.dayCounterItem!!.content
                // The rename dialog opens only when the item has non-null content.
                if (str != null) {
                    DialogRenameWidget(context, str, object : NameResult {
                        override fun onNameChosen(str: String) {
                            var str = str
                            // Names are cut to 23 characters. For example, a 30-character name
                            // keeps only its first 23.
                            if (str.length > 23) {
                                str = str.substring(0, 23)
                            }
                            if (dayCounterItem != null) {
                                dayCounterItem!!.content = str
                            }
                            refreshViews()
                        }
                    }, 0).show()
                }
            }
        } else {
            // The picker opens on today's date, and setMaxDate stops any later date from being
            // chosen. The chosen date is passed to DateSetListener built with this panel.
            val datePickerDialog: DatePickerDialog =
                DatePickerDialog.newInstance(DateSetListener(this), Calendar.getInstance())
            datePickerDialog.setMaxDate(Calendar.getInstance())
            datePickerDialog.setAccentColor(Color.parseColor("#FF5722"))
            datePickerDialog.setOkColor(Color.parseColor("#FF5722"))
            datePickerDialog.setCancelColor(Color.parseColor("#FF5722"))
            // The cast requires the panel's context to be a HomeActivity. Any other context throws
            // here.
            datePickerDialog.show(
                (context as HomeActivity).supportFragmentManager,
                "Datepickerdialog"
            )
        }
    }

    /**
     * For each avatar, a non-empty path is loaded through Glide and cropped to a circle. A null or
     * empty path shows the bg_corner_button drawable instead.
     */
    fun loadImages() {
        val requestOptions = RequestOptions().transform(CircleCrop())
        if ((if (this.dayCounterItem != null) this.dayCounterItem!!.avatar1 else null) != null) {
            if ((if (this.dayCounterItem != null) this.dayCounterItem!!.avatar1 else null)!!.length != 0) {
                Glide.with(context).load(if (this.dayCounterItem != null) this.dayCounterItem!!.avatar1 else null).apply(requestOptions)
                    .into(this.leftImage)
            } else {
                this.leftImage.setImageResource(R.drawable.bg_corner_button)
            }
        } else {
            this.leftImage.setImageResource(R.drawable.bg_corner_button)
        }
        if ((if (this.dayCounterItem != null) this.dayCounterItem!!.avatar2 else null) != null) {
            if ((if (this.dayCounterItem != null) this.dayCounterItem!!.avatar2 else null)!!.length != 0) {
                Glide.with(context).load(if (this.dayCounterItem != null) this.dayCounterItem!!.avatar2 else null).apply(requestOptions)
                    .into(this.rightImage)
            } else {
                this.rightImage.setImageResource(R.drawable.bg_corner_button)
            }
        } else {
            this.rightImage.setImageResource(R.drawable.bg_corner_button)
        }
    }

    /**
     * The preview is drawn for the widget's area and the working item. If either is missing, the
     * preview is cleared with a null bitmap.
     */
    fun refreshViews() {
        val imageView = this.imPreview
        if (imageView != null) {
            var bitmap: Bitmap? = null
            val widget = this.itemWidget
            if (widget != null) {
                val area = widget.area
                val item = this.dayCounterItem
                if (item != null) {
                    bitmap = UtilsDaysCounter.createWidgetBitmapDefault(context, area, item)
                }
            }
            imageView.setImageBitmap(bitmap)
        }
        // the left avatar is used by styles 1, 5, 6 and 8, the right one only by 1 and 5
        if ((if (this.dayCounterItem != null) this.dayCounterItem!!.style else 0) == 1 || (if (this.dayCounterItem != null) this.dayCounterItem!!.style else 0) == 5) {
            this.leftImage.setVisibility(View.VISIBLE)
        } else if ((if (this.dayCounterItem != null) this.dayCounterItem!!.style else 0) == 6) {
            this.leftImage.setVisibility(View.VISIBLE)
        } else if ((if (this.dayCounterItem != null) this.dayCounterItem!!.style else 0) == 8) {
            this.leftImage.setVisibility(View.VISIBLE)
        } else {
            this.leftImage.setVisibility(View.GONE)
        }
        if ((if (this.dayCounterItem != null) this.dayCounterItem!!.style else 0) == 1 || (if (this.dayCounterItem != null) this.dayCounterItem!!.style else 0) == 5) {
            this.rightImage.setVisibility(View.VISIBLE)
        } else {
            this.rightImage.setVisibility(View.GONE)
        }
    }

    companion object {
        @JvmField
        val ZERO: Int = 0
    }
}
