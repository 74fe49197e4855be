/*
 * Builds a bottom-sheet panel for editing one launcher widget, entirely in code, with every size
 * taken as a fraction of the screen width. setTextToTab fills a ViewTab row with string resource
 * ids, and tab picks come back through onDateSelected to onTapItemClick, which swaps one shared
 * RecyclerView among avatar, background/colour and font adapters. Picks reach open hooks that
 * subclasses override; in this class a null pick calls requestPer, which sends a request code and
 * the widget's area to customWidgetResult. bindItemWidget or bindViewWidget slides the sheet in,
 * and animateOut slides it out, detaches it from viewOrg and clears viewOrg's editing fields.
 */
package com.pritebex.androidphonelauncherpro.widget.editwidget.custom

import android.Manifest
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.custom.MyViewBlur
import com.pritebex.androidphonelauncherpro.custom.TextM
import com.pritebex.androidphonelauncherpro.custom.ViewTab
import com.pritebex.androidphonelauncherpro.item.ItemBg
import com.pritebex.androidphonelauncherpro.itemapp.ItemWidget
import com.pritebex.androidphonelauncherpro.itemapp.adapter.AdapterAvatar
import com.pritebex.androidphonelauncherpro.itemapp.adapter.AdapterBackground
import com.pritebex.androidphonelauncherpro.itemapp.adapter.AdapterFonts
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.view.OnSwipeTouchListener
import com.pritebex.androidphonelauncherpro.view.ViewOrg
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidget
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidgetAnalogClock
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidgetBitmap
import customwidget.CustomWidgetClickListener

/**
 * Implementing ViewTab.DateResult lets the tab row report the chosen tab through onDateSelected.
 */
open class ViewCustomWidget(context: Context) : RelativeLayout(context), ViewTab.DateResult {

    companion object {
        /**
         * Android resource ids are never 0, so with key starting here the first tab passed to
         * onTapItemClick is never skipped as a repeat.
         */
        const val initialValue = 0
    }

    /**
     * Receives (request code, area) from requestPer; while it is null, those requests are dropped.
     */
    var customWidgetResult: CustomWidgetResult? = null


    /**
     * In this class, type is 301 for a null background pick or 302 for a null avatar pick, and
     * payload is itemWidget.area. On Q and above the callback runs at once. Below Q the callback
     * runs only after storage permission is granted, and a denial shows a toast without calling
     * it.
     */
    fun requestPer(type: Int, payload: Int) {
        // Từ Android 10 trở lên thì chạy luôn, không xin quyền
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            customWidgetResult?.onResult(type, payload)
        } else {
            // Dưới Android 10 thì mới xin quyền
            Dexter.withContext(context)
                .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(object : PermissionListener {
                    override fun onPermissionGranted(response: PermissionGrantedResponse) {
                        customWidgetResult?.onResult(type, payload)
                    }

                    override fun onPermissionDenied(response: PermissionDeniedResponse) {
                        Toast.makeText(
                            context,
                            R.string.permission_was_not_grant,
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        permission: PermissionRequest,
                        token: PermissionToken
                    ) {
                        // Lets the request go on to the system dialog without any app-specific
                        // rationale screen.
                        token.continuePermissionRequest()
                    }
                })
                .check()
        }
    }

    /**
     * Blur layer faded in by updatePreviewLayout and faded out by animateOut, but only when
     * viewOrg.pageShow is not 0.
     */
    var vBlur: MyViewBlur? = null
    /**
     * Host view: its height sets the slide distance, and animateOut removes this panel from it.
     */
    var viewOrg: ViewOrg? = null
    /**
     * The white sheet that slides; its translationY is what drag, open and close animations
     * change.
     */
    var rlRun: RelativeLayout? = null
    private var avatarAdapter: AdapterAvatar? = null
    private var backgroundAdapter: AdapterBackground? = null
    private var fontsAdapter: AdapterFonts? = null
    /**
     * Last tab value handled by onTapItemClick, used to ignore a repeated tap on the same tab.
     */
    var key = initialValue
    /**
     * Shared list whose adapter and layout manager are replaced on each tab switch.
     */
    var rv: RecyclerView? = null
    var llAdd: LinearLayout? = null
    var imPreview: ImageView? = null
    /**
     * Preview card, centred in its container and resized by updatePreviewLayout from
     * itemWidget.area.
     */
    var cvPreview: CardView? = null
    var imIcon: ImageView? = null
    var tvIcon: TextM? = null
    /**
     * When null, refresh dismisses viewOrg.settingWidget instead of redrawing a widget.
     */
    var viewWidget: ViewWidget? = null
    var viewTab: ViewTab? = null
    /**
     * Its area sets the preview size and becomes the payload passed to requestPer.
     */
    var itemWidget: ItemWidget? = null

    init {
        // Downward drags move the sheet with the finger, a swipe down or a tap closes the panel,
        // and a swipe up snaps the sheet back to its resting place.
        setOnTouchListener(OnSwipeTouchListener(context, object : OnSwipeTouchListener.TouchResult {
            override fun onSwipeRight() {
            }

            override fun onMoveVertical(y: Float) {
                // Negative offsets are ignored, so the sheet can be dragged down but never above
                // its resting position.
                if (y >= 0) {
                    rlRun?.translationY = y
                }
            }

            override fun onSwipeUp() {
                onCancel()
            }

            override fun onSwipeDown() {
                animateOut()
            }

            override fun onSwipeLeft() {
            }

            override fun onMoveHorizontal(x: Float) {
            }

            override fun onLongPress() {
            }

            override fun onDoubleClick() {
            }

            override fun onFlingHorizontal(x: Float) {
            }

            override fun onFlingVertical(y: Float) {
            }

            // Returns the sheet to translationY 0 over 400 ms.
            override fun onCancel() {
                rlRun?.animate()?.translationY(0f)?.setDuration(400)
                    ?.setInterpolator(DecelerateInterpolator(1.3f))?.start()
            }

            override fun onClick() {
                animateOut()
            }
        }))

        // All metrics derive from the screen width x. At x = 1080 the sheet starts 180 px down,
        // has a 226 px top corner radius, an 86 px icon card, and marginP = 60.
        try {
            val x = context.resources.displayMetrics.widthPixels
            val rlRun = RelativeLayout(context).apply {
                background =
                    OtherUtils.createTopRoundedDrawable(Color.WHITE, x * 21 / 100)
            }
            this.rlRun = rlRun

            // -1 is MATCH_PARENT; the x/6 top margin leaves a strip of the parent uncovered above
            // the sheet.
            val rlmPara5 = LayoutParams(-1, -1)
            rlmPara5.setMargins(0, x / 6, 0, 0)
            addView(rlRun, rlmPara5)

            val marginP = (5.6f * x / 100).toInt()
            val size = x * 2 / 25
            // Id 600 anchors the title text beside it and the preview container below it. At size
            // 86 the corner radius is about 20 px.
            val cvIcon = CardView(context, null).apply {
                cardElevation = x * 1.5f / 100
                radius = size * 42f / 180
                id = 600
            }
            rlRun.addView(cvIcon, LayoutParams(size, size).apply {
                setMargins(marginP, marginP, marginP * 3 / 4, x * 3 / 100)
            })
            cvIcon.addView(ImageView(context).apply {
                imIcon = this
                id = 599
                setImageResource(R.drawable.widget_clock_ana)
            }, -1, -1)

            // Aligned to the top and bottom of the icon card, so CENTER_VERTICAL centres the title
            // against the icon.
            rlRun.addView(TextM(context).apply {
                tvIcon = this
                setTextColor(Color.BLACK)
                gravity = Gravity.CENTER_VERTICAL
                setText(R.string.app_name)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, x * 3.5f / 100)
            }, LayoutParams(-2, -1).apply {
                addRule(END_OF, 600)
                addRule(ALIGN_TOP, 600)
                addRule(ALIGN_BOTTOM, 600)
            })

            // Close button; it hands this panel and code 0 to CustomWidgetClickListener, while the
            // add row below uses code 1.
            rlRun.addView(ImageView(context).apply {
                setOnClickListener(CustomWidgetClickListener(this@ViewCustomWidget, 0))
                setBackgroundResource(R.drawable.circle_button)
                setImageResource(R.drawable.delete)
            }, LayoutParams(x * 3 / 50, x * 3 / 50).apply {
                addRule(ALIGN_PARENT_END)
                setMargins(0, marginP, marginP, 0)
            })

            // Id 601 pins this row to the bottom, and the list is laid out ABOVE it.
            val layoutAdd = LinearLayout(context).apply {
                llAdd = this
                id = 601
                orientation = LinearLayout.HORIZONTAL
                setOnClickListener(CustomWidgetClickListener(this@ViewCustomWidget, 1))
                setBackgroundResource(R.drawable.round_green_200)
                gravity = Gravity.CENTER
            }
            rlRun.addView(layoutAdd, LayoutParams(-1, x * 13 / 100).apply {
                // With a navigation bar the bottom margin doubles, 120 px instead of 60 at x =
                // 1080.
                if (MyShare.isNavigationBarShown(context)) {
                    setMargins(marginP, x * 3 / 100, marginP, marginP * 2)
                } else {
                    setMargins(marginP, x * 3 / 100, marginP, marginP)
                }

                addRule(ALIGN_PARENT_BOTTOM)
            })
            layoutAdd.addView(
                ImageView(context).apply {
                    setImageResource(R.drawable.add_icon)
                },
                (x * 4.4f / 100).toInt(),
                (x * 4.4f / 100).toInt()
            )

            layoutAdd.addView(TextM(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, x * 4f / 100)
                setTextColor(Color.WHITE)
                setText(R.string.add_widget_to_screen)
                setPadding((x * 1.6f / 100).toInt(), 0, (x * 1.6f / 100).toInt(), 0)
            }, -2, -2)

            // Id 602, x/2 tall, sits below the icon and serves as the anchor for the tab row.
            val rlPreview = RelativeLayout(context).apply {
                id = 602
            }
            rlRun.addView(rlPreview, LayoutParams(-1, x / 2).apply {
                addRule(
                    BELOW,
                    600
                )
            })
            val cardPreview = CardView(context, null).apply {
                cvPreview = this
                setCardBackgroundColor(Color.WHITE)
                radius = x / 21.6f
                cardElevation = x / 17f
            }
            // Starts as WRAP_CONTENT; updatePreviewLayout later swaps in a fixed square that is
            // centred in its parent.
            rlPreview.addView(cardPreview, -2, -2)
            cardPreview.addView(
                ImageView(context).apply {
                    imPreview = this
                    scaleType = ImageView.ScaleType.CENTER_CROP
                },
                -1,
                -1
            )

            // Id 603 sits below the preview; selectedIndex stays -1 until setTextToTab selects the
            // first tab.
            rlRun.addView(ViewTab(context).apply {
                selectedIndex = -1
                setOrientation(LinearLayout.HORIZONTAL)
                viewTab = this
                id = 603
                background =
                    OtherUtils.createScaledRoundRect(x / 4f, Color.parseColor("#eeeeee"))
            }, LayoutParams(-1, x * 11 / 100).apply {
                addRule(
                    BELOW,
                    602
                ); setMargins(x / 50, 0, x / 50, x / 50)
            })


            // Fills the space between the tab row (603) and the add row (601); it has no adapter
            // or layout manager until a tab is handled.
            rv = RecyclerView(context, null)
            rlRun.addView(
                rv, LayoutParams(-1, -1).apply {
                    addRule(BELOW, 603)
                    addRule(ABOVE, 601)
                })

        } catch (e: java.lang.Exception) {

        }
    }

    /**
     * The value is one of the string resource ids given to setTextToTab, which onTapItemClick
     * matches against.
     */
    override fun onDateSelected(date: Int) = onTapItemClick(date)

    /**
     * Each adapter is created on first use and reused afterwards. An id that matches no branch
     * still updates key but leaves the list unchanged.
     */
    open fun onTapItemClick(int: Int) {

        if (key == int) return
        key = int
        when (int) {
            R.string.avatar -> {
                if (avatarAdapter == null) {
                    avatarAdapter = AdapterAvatar(
                        context,
                        object : AdapterAvatar.AvatarResult {
                            override fun onAvatarSelected(s: String?) {
                                this@ViewCustomWidget.onAvatarSelected(s)
                            }
                        })
                }
                rv?.adapter = avatarAdapter
                // Five-column grid; a new layout manager is set on every switch to this tab.
                rv?.layoutManager = GridLayoutManager(context, 5)
            }

            // One backgroundAdapter serves this tab and the mask/colour tabs. Its boolean argument
            // is fixed by whichever branch creates it first.
            // the editors name this tab background or background_image
            R.string.background, R.string.background_image -> {
                if (backgroundAdapter == null) {
                    backgroundAdapter = AdapterBackground(
                        context,
                        false,
                        object : AdapterBackground.BackgroundResult {
                            override fun onBackgroundSelected(pos: Int, itemBg: ItemBg?) {
                                this@ViewCustomWidget.onBackgroundSelected(pos, itemBg)
                            }
                        })
                }

                // The adapter is reassigned only when the list is not already showing it, so
                // switching between background and colour tabs keeps the same adapter.
                if (rv?.adapter !== backgroundAdapter) {
                    rv?.adapter = backgroundAdapter
                    rv?.layoutManager = GridLayoutManager(context, 5)
                }

                backgroundAdapter?.apply {
                    // The shared adapter shows allItems here and colorItems on colour tabs;
                    // visibleItems is refilled when its size differs from allItems, as after
                    // coming from a colour tab.
                    if (visibleItems.size != allItems.size) {
                        visibleItems.clear()
                        visibleItems.addAll(allItems)
                        notifyDataSetChanged()
                    }
                }

            }

            R.string.font_to, R.string.font_from, R.string.font, R.string.font_name, R.string.second_font -> {
                if (fontsAdapter == null) {
                    fontsAdapter = AdapterFonts(
                        context,
                        object : AdapterFonts.FontsResult {
                            override fun onFontSelected(s: String) {
                                this@ViewCustomWidget.onFontSelected(s)
                            }
                        },
                        0
                    )
                }

                rv?.adapter = fontsAdapter
                // Fonts use a three-column grid instead of five.
                rv?.layoutManager = GridLayoutManager(context, 3)
            }

            R.string.mask, R.string.text_color, R.string.shadow_color, R.string.other_color, R.string.today -> {
                // Whichever of this branch or the background branch runs first decides the boolean
                // (true here) that the shared adapter keeps.
                if (backgroundAdapter == null) {
                    backgroundAdapter = AdapterBackground(
                        context,
                        true,
                        object : AdapterBackground.BackgroundResult {
                            override fun onBackgroundSelected(pos: Int, itemBg: ItemBg?) {
                                this@ViewCustomWidget.onBackgroundSelected(pos, itemBg)
                            }
                        })
                }

                if (rv?.adapter !== backgroundAdapter) {
                    rv?.adapter = backgroundAdapter
                    rv?.layoutManager = GridLayoutManager(context, 5)
                }

                backgroundAdapter?.apply {
                    // Mirror of the background branch: visibleItems is refilled from colorItems
                    // when the sizes differ.
                    if (visibleItems.size != colorItems.size) {
                        visibleItems.clear()
                        visibleItems.addAll(colorItems)
                        notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * In this class only a null pick does anything: it sends request code 302 with the widget's
     * area, and only when an itemWidget is bound.
     */
    open fun onAvatarSelected(s: String?) {
        if (s == null) {
            itemWidget?.also {
                requestPer(
                    302, it.area
                )
            }
        }
    }

    /**
     * Empty hook; subclasses handle font choices.
     */
    open fun onFontSelected(fontPath: String?) {

    }

    /**
     * A null itemBg sends request code 301 with the area; other picks are left to subclasses.
     */
    open fun onBackgroundSelected(pos: Int, itemBg: ItemBg?) {
        if (itemBg == null) {
            itemWidget?.also {
                requestPer(
                    301, it.area
                )
            }
        }
    }

    /**
     * Picks the refresh by the bound widget's type, and the panel always closes afterwards.
     */
    open fun refresh() {
        if (viewWidget == null) {
            viewOrg?.let { it.settingWidget?.onDismissed() }
        } else if (viewWidget is ViewWidgetBitmap) {
            (viewWidget as ViewWidgetBitmap).updateImage()
        } else if (viewWidget is ViewWidgetAnalogClock) {
            (viewWidget as ViewWidgetAnalogClock).refreshClock()
        }
        animateOut()
    }

    /**
     * The blur starts fading at once when viewOrg is null or pageShow is not 0. If viewOrg is null
     * there is no height, so the sheet neither animates nor is removed.
     */
    fun animateOut() {
        if (viewOrg == null || viewOrg!!.pageShow != 0) {
            vBlur?.animate()?.alpha(0f)?.setDuration(400)?.start()
        }
        // Slides the sheet down by the host's full height over 400 ms; the cleanup runs only when
        // that animation ends.
        viewOrg?.height?.toFloat()?.let { he ->
            rlRun?.animate()?.scaleX(1f)
                ?.scaleY(1f)
                ?.translationY(he)
                ?.setDuration(400)
                ?.setInterpolator(DecelerateInterpolator(1.3f))
                ?.withEndAction(Runnable {
                    // This second fade ends by setting the blur to GONE, which updatePreviewLayout
                    // checks to make it visible again on the next open.
                    if (viewOrg != null && viewOrg!!.pageShow != 0) {
                        vBlur?.animate()?.alpha(0f)?.setDuration(400)
                            ?.withEndAction(Runnable {
                                vBlur?.visibility =
                                    GONE
                            })
                            ?.start()
                    }
                    removeView(vBlur)
                    viewOrg?.removeView(this)
                    // Resets viewOrg's editing state so the host no longer refers to this panel or
                    // its widget.
                    viewOrg?.widgetWidth = 0
                    viewOrg?.itemTest = null
                    viewOrg?.settingWidget = null
                    viewOrg?.moveWidget = null
                    viewOrg?.addWidget = null
                })?.start()
        }
    }


    /**
     * The preview side is 0.35 of the width by default, 0.757 for area 8 and 0.45 for area 16; at
     * x = 1080 that gives 378, 817 and 486 px.
     */
    fun updatePreviewLayout() {
        val x = resources.displayMetrics.widthPixels
        var size = x * 3.5f / 10
        itemWidget?.apply {
            if (area == 8) {
                size = x * 7.57f / 10
            } else if (area == 16) {
                size = x * 4.5f / 10
            }
        }
        cvPreview?.layoutParams = LayoutParams(size.toInt(), size.toInt()).apply {
            addRule(CENTER_IN_PARENT)
        }

        // The sheet is placed one host height below its rest position and then animated up. The !!
        // throws if viewOrg or its height is null, so viewOrg must be set before binding.
        rlRun?.translationY = viewOrg?.height?.toFloat()!!
        rlRun?.animate()?.translationY(0f)?.setDuration(400)
            ?.setInterpolator(DecelerateInterpolator(1.3f))?.start()
        // The blur restarts from alpha 0 so it fades in with the sheet, except when pageShow is 0.
        if (viewOrg?.pageShow != 0) {
            if (vBlur?.visibility == GONE) vBlur?.visibility = VISIBLE
            vBlur?.apply {
                alpha = 0F
                animate()?.alpha(1f)?.setDuration(400)?.start()
            }
        }

    }

    /**
     * Binding also runs the opening animation, so it doubles as the call that shows the panel.
     */
    open fun bindItemWidget(itemWidget: ItemWidget?) {
        this.itemWidget = itemWidget
        updatePreviewLayout()
    }

    open fun bindViewWidget(viewWidget: ViewWidget) {
        this.viewWidget = viewWidget
        // viewWidget.apps is cast to ItemWidget?; any other non-null type throws
        // ClassCastException.
        this.itemWidget = viewWidget.apps as ItemWidget?
        updatePreviewLayout()
    }

    /**
     * Each integer is a string resource id, used both as a tab label and as the value sent to
     * onTapItemClick.
     */
    fun setTextToTab(integers: IntArray) {
        viewTab?.apply {
            dates = integers
            customWidget = this@ViewCustomWidget
            val px = resources.displayMetrics.widthPixels
            setPadding(px / 100, px / 100, px / 100, px / 100)
            // One TextView per id; at px = 1080 the padding is 10 px and the text is 43 px, the
            // result of integer division.
            tabViews = arrayOfNulls(integers.size)
            var i = 0
            while (i < integers.size) {
                tabViews!![i] = TextView(context)
                tabViews!![i]?.setText(integers[i])
                tabViews!![i]?.setTextSize(TypedValue.COMPLEX_UNIT_PX, (px * 4 / 100).toFloat())
                tabViews!![i]!!.setTypeface(tabViews!![i]!!.getTypeface(), Typeface.BOLD)
                tabViews!![i]?.gravity = Gravity.CENTER
                // View ids are 1-based positions in the array, and the ViewTab itself handles the
                // clicks.
                tabViews!![i]?.setId(i + 1)
                tabViews!![i]?.setOnClickListener(this)
                // Zero width with weight 1 gives each tab an equal share of the row.
                addView(tabViews!![i], LinearLayout.LayoutParams(-2, -1, 1f))
                i++
            }
            // Selecting the first tab after building the row brings up its list without a tap.
            selectTab(0)
        }

    }


}
