/*
 * Shows the launcher's widget page: a scrollable column with an ad slot or "more widget" button on
 * top, a container of widget views, and an edit button below, plus floating plus and done buttons
 * for edit mode. loadWidgets reads the saved list from preferences, createWidgetView builds one
 * view per saved item, and relayoutWidgets attaches those views to widgetContainer and positions
 * them, rewriting the order of the shared widgets list. A drag is handled in two places:
 * itemWidgetDragResult reorders widgets when one is dropped on another and relays out, and the
 * container's drag listener, on drag end, makes the dragged view visible again and saves the list.
 * initPage sets the sizes that onPageVisible and the edit buttons depend on, and orgView,
 * itemTouchResult and draggingWidget must be set by the owner before the plus button or a drag is
 * used.
 */
package com.pritebex.androidphonelauncherpro.view.page

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.TypedValue
import android.view.DragEvent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import app.click.CommonUtils
import com.github.mmin18.widget.RealtimeBlurView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act2.HomeActivity
import com.pritebex.androidphonelauncherpro.adApi.FullscreenRepo
import com.pritebex.androidphonelauncherpro.adApi.UnifiedHelper
import com.pritebex.androidphonelauncherpro.custom.TextB
import com.pritebex.androidphonelauncherpro.custom.TextM
import com.pritebex.androidphonelauncherpro.database.MyDatabase
import com.pritebex.androidphonelauncherpro.database.item.ItemDataSave
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.itemapp.ItemWidget
import com.pritebex.androidphonelauncherpro.itemapp.adapter.SwitchClickListener
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetAnalog
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetBattery
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetCalendar
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetClock
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetCollectApp
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetColorClock
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetContact
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetCountdown
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetDayCounter
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetPhoto
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetWeather
import com.pritebex.androidphonelauncherpro.utils.ActionUtils
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.utils.myyandexai.BannerYandex
import com.pritebex.androidphonelauncherpro.view.StatusView
import com.pritebex.androidphonelauncherpro.view.ViewOrg
import com.pritebex.androidphonelauncherpro.view.bottom.BottomDragListener
import com.pritebex.androidphonelauncherpro.view.page.app.ItemTouchResult
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidget
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidgetAds
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidgetAnalogClock
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidgetBitmap
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidgetClock
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidgetCollectApp
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidgetContact
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidgetWeather
import com.pritebex.androidphonelauncherpro.view.page.widget.ItemWidgetDragResult
import com.pritebex.androidphonelauncherpro.view.page.widget.WidgetPageResult
import com.pritebex.androidphonelauncherpro.widget.view.ViewPickWidget

/**
 * Widget page of the home screen, built entirely in code rather than from a layout file; all sizes
 * are derived from the screen width in pixels.
 */
class PageWidgetView(activity: HomeActivity) : PageBeltView(activity) {

    private val scrollView: NestedScrollView
    private lateinit var adContainer: FrameLayout
    private lateinit var blurContainer: RelativeLayout
    private val widgetContainer: RelativeLayout
    private val addWidgetButton: LinearLayout
    private val plusButton: ImageView
    private val doneButton: TextB
    private val editButton: TextB
    private val topSpacer: View
    lateinit var orgView: ViewOrg
    /**
     * Height last given to widgetContainer by relayoutWidgets; new layout params are applied only
     * when the computed height differs from this.
     */
    private var lastContentHeight = ZERO
    /**
     * DEFAULT normally, RING while edit mode is active (set by enterEditMode, cleared by
     * exitEditMode).
     */
    var status: StatusView = StatusView.DEFAULT
    /**
     * Order here is both the layout order and the order saved to the database; relayoutWidgets
     * replaces its contents so that each pair of side-by-side widgets is adjacent.
     */
    private val widgets = ArrayList<ViewWidget>()
    /**
     * 12.8% of screen width, set in initPage; it adds to the top spacer height and is the corner
     * radius of the add button background, so it is 0 until initPage runs.
     */
    private var extraHeight = ZERO
    /**
     * Handed to every view made by createWidgetView; the drag-end handler calls it with !!, so it
     * must be set before any drag ends.
     */
    var itemTouchResult: ItemTouchResult? = null
    /**
     * Widget being dragged, read by the drop handler and cleared by the drag-end handler; null
     * means no drag is in progress.
     */
    var draggingWidget: ViewWidget? = null
    lateinit var widgetPageResult: WidgetPageResult

    companion object {
        const val ZERO = 0
    }

    /**
     * Reorders widgets when draggingWidget is dropped onto another widget, then relays out with
     * the flag set. Which insert rule is used depends on the dragged widget's area and on whether
     * a widget sits in the right column, i.e. its tranX exceeds a third of the screen width.
     */
    private val itemWidgetDragResult: ItemWidgetDragResult =
        object : ItemWidgetDragResult {
            override fun onWidgetDropped(widget: ViewWidget) {
                val dragged = draggingWidget
                if (dragged == null) {
                    return
                }
                // Same widgetId means the widget was dropped onto itself, so the order stays as it
                // is.
                if ((dragged.apps as ItemWidget).widgetId == (widget.apps as ItemWidget).widgetId) {
                    return
                }
                val targetIndex = widgets.indexOf(widget)
                val draggedIndex = widgets.indexOf(dragged)
                // Column test: on a 1080 px screen the left column starts at x = 43.2 and the
                // right at 540 (see relayoutWidgets), so a threshold of 360 separates them.
                val screenWidth = resources.displayMetrics.widthPixels

                // Areas 8 and 16 fill a whole row in relayoutWidgets; every other area shares a
                // row with the next such widget.
                if (dragged.apps!!.area == 4) {
                    // Dragged widget has area 4 (laid out two per row)
                    if (widget.apps!!.area != 4) {
                        if (dragged.tranX > screenWidth / 3) {
                            // Move the target in front of the dragged widget
                            widgets.remove(widget)
                            // After removing the target, it goes one slot before the dragged
                            // widget; the clamp turns draggedIndex - 1 = -1 (dragged widget first)
                            // into 0 and keeps the index within the shortened list.
                            widgets.add(Math.max(0, Math.min(draggedIndex - 1, widgets.size)), widget)
                            relayoutWidgets(true)
                            return
                        }
                        // Check if the next item also has area 4
                        var nextWidget: ViewWidget? = null
                        // Bounds check so draggedIndex + 1 is valid; this also rules out -1 from
                        // indexOf.
                        if (draggedIndex >= 0 && draggedIndex < widgets.size - 1) {
                            val candidate = widgets[draggedIndex + 1]
                            if (candidate.apps!!.area == 4) {
                                nextWidget = candidate
                            }
                        }
                        // Moves the dragged widget together with its row partner so the pair stays
                        // in one row after relayout.
                        if (nextWidget != null) {
                            widgets.remove(dragged)
                            widgets.remove(nextWidget)
                            val insertPos = Math.max(0, Math.min(targetIndex, widgets.size))
                            // In both branches the dragged widget ends directly before its
                            // partner: moving forward inserts it at insertPos - 1 and the partner
                            // at insertPos, while moving back inserts the partner first and then
                            // pushes it one step later by inserting the dragged widget at the same
                            // index.
                            if (draggedIndex < targetIndex) {
                                widgets.add(Math.max(0, insertPos - 1), dragged)
                                widgets.add(insertPos.coerceAtMost(widgets.size), nextWidget)
                            } else {
                                widgets.add(insertPos, nextWidget)
                                widgets.add(insertPos.coerceAtMost(widgets.size), dragged)
                            }
                            relayoutWidgets(true)
                            return
                        }
                    }
                } else if (widget.tranX > screenWidth / 3 && draggedIndex > targetIndex) {
                    widgets.remove(dragged)
                    widgets.add(Math.max(0, Math.min(targetIndex - 1, widgets.size)), dragged)
                    relayoutWidgets(true)
                    return
                }

                // Default case uses targetIndex as it was before the removal: dragged 1 onto
                // target 3 leaves the target at 2 and inserts the dragged widget at 3, after it;
                // dragged 4 onto target 2 inserts it at 2, before the target. The index is at most
                // the new list size, so the insert stays in bounds.
                widgets.remove(dragged)
                widgets.add(targetIndex, dragged)
                relayoutWidgets(true)
            }
        }

    init {
        val screenWidth = resources.displayMetrics.widthPixels
        val screenWidthF = screenWidth.toFloat()
        // 8% of screen width; the base unit for the edit button's padding and margins and the add
        // text margin.
        val padding = (screenWidth * 8) / 100

        topSpacer = View(activity)
        // Height of 2 px is a placeholder until initPage gives topSpacer its computed height.
        addView(topSpacer, LayoutParams.MATCH_PARENT, 2)

        val scroll = NestedScrollView(activity, null as AttributeSet?)
        scroll.isVerticalScrollBarEnabled = false
        scroll.setPadding(0, 30, 0, 0)
        scrollView = scroll
        addView(scrollView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        val mainLayout = LinearLayout(activity)
        mainLayout.orientation = LinearLayout.VERTICAL
        mainLayout.gravity = 1
        scrollView.addView(mainLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        val contentLayout = RelativeLayout(activity)
        contentLayout.layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        // Builds the ad slot as blurContainer > CardView > innerLayout > adContainer; it starts
        // INVISIBLE, and loadAds decides whether it or addWidgetButton is shown.
        try {
            blurContainer = RelativeLayout(activity)
            blurContainer.id = View.generateViewId()

            val blurParams = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            blurParams.addRule(RelativeLayout.ALIGN_PARENT_START)
            blurParams.addRule(RelativeLayout.ALIGN_PARENT_END)
            blurParams.setMargins(0, resources.getDimensionPixelSize(R.dimen.nativeads_flat_card_vertical_padding), 0, 0)

            blurContainer.layoutParams = blurParams
            blurContainer.visibility = View.INVISIBLE

            val cardView = CardView(activity, null)
            val cardParams = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            cardParams.addRule(RelativeLayout.CENTER_VERTICAL)
            cardParams.setMargins(
                resources.getDimensionPixelSize(R.dimen.nativeads_flat_card_horizontal_padding),
                resources.getDimensionPixelSize(R.dimen.nativeads_flat_card_top_padding),
                resources.getDimensionPixelSize(R.dimen.nativeads_flat_card_horizontal_padding),
                resources.getDimensionPixelSize(R.dimen.nativeads_flat_card_top_padding)
            )
            cardView.layoutParams = cardParams
            cardView.cardElevation = 0f
            cardView.radius = resources.getDimension(R.dimen.card_radius)
            cardView.setCardBackgroundColor(Color.TRANSPARENT)

            val innerLayout = RelativeLayout(activity)
            innerLayout.layoutParams = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

            adContainer = FrameLayout(activity)
            adContainer.id = View.generateViewId()
            adContainer.layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL)

            innerLayout.addView(adContainer)
            cardView.addView(innerLayout)
            blurContainer.addView(cardView)
            contentLayout.addView(blurContainer)
        } catch (e: Exception) {
        }

        addWidgetButton = LinearLayout(activity)
        val addButtonParams = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        addButtonParams.setMargins(
            resources.getDimensionPixelSize(R.dimen.nativeads_flat_card_horizontal_padding),
            resources.getDimensionPixelSize(R.dimen.nativeads_flat_card_top_padding_app),
            resources.getDimensionPixelSize(R.dimen.nativeads_flat_card_horizontal_padding),
            resources.getDimensionPixelSize(R.dimen.nativeads_flat_card_bottom_padding_more)
        )
        // Aligned to the top of the same RelativeLayout as the ad slot, so the button and the ad
        // occupy the same place; loadAds shows one and hides the other.
        addButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        addWidgetButton.layoutParams = addButtonParams

        try {
            addWidgetButton.minimumHeight = resources.getDimensionPixelSize(R.dimen.dock_item_size)
        } catch (e: Exception) {
        }

        addWidgetButton.setOnClickListener(SwitchClickListener(9, this))
        addWidgetButton.orientation = LinearLayout.HORIZONTAL
        addWidgetButton.gravity = Gravity.CENTER

        val plusIcon = ImageView(activity)
        plusIcon.setImageResource(R.drawable.ic_add)
        // 4.9% of width, e.g. 52 px square on a 1080 px screen.
        val iconSize = (screenWidthF * 4.9f / 100.0f).toInt()
        addWidgetButton.addView(plusIcon, iconSize, iconSize)

        val addText = TextM(activity)
        addText.setTextColor(Color.WHITE)
        addText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (screenWidthF * 4.3f) / 100.0f)
        addText.setText(R.string.more_widget)
        val textParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        textParams.setMargins(padding / 3, 0, 0, 0)
        addWidgetButton.addView(addText, textParams)

        contentLayout.addView(addWidgetButton)
        mainLayout.addView(contentLayout)
        // Hidden until loadAds finds no ad to show.
        addWidgetButton.visibility = View.INVISIBLE

        // Holds the widget views; relayoutWidgets adds the children and sets its height
        // explicitly, since children are positioned by moveTo rather than by layout rules.
        widgetContainer = RelativeLayout(context)
        widgetContainer.setOnDragListener(object : OnDragListener {
            override fun onDrag(v: View, event: DragEvent): Boolean {
                return true
            }
        })
        mainLayout.addView(widgetContainer, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        editButton = TextB(activity)
        editButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                MyLauncherApp.logCustomEvent(activity, "PageWidgetView", "EditBtnClick")
                enterEditMode()
            }
        })
        editButton.setText(R.string.widget_edit)
        editButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (screenWidthF * 3.8f) / 100.0f)
        val editPadH = padding / 2
        val editPadV = padding / 10
        editButton.setPadding(editPadH, editPadV, editPadH, editPadV)
        val editBtnColor = resources.getColor(R.color.edit_btn_bg)
        // Corner radius is a fifth of the screen width, so the button's short ends become fully
        // rounded.
        editButton.background = OtherUtils.createScaledRoundRect((screenWidth / 5).toFloat(), editBtnColor)
        val editBtnParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        editBtnParams.setMargins(0, padding, 0, (padding * 4) / 3)
        mainLayout.addView(editButton, editBtnParams)

        plusButton = ImageView(activity)
        plusButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                MyLauncherApp.logCustomEvent(activity, "PageWidgetView", "PlusBtnClick")
                // orgView is lateinit and must be assigned before this click; the picker view is
                // created once and reused on later clicks.
                val org = orgView
                if (org.viewPickWidget == null) {
                    org.viewPickWidget = ViewPickWidget(org.context)
                }
                org.orgResult.onWidgetPicked(org.viewPickWidget!!)
            }
        })
        plusButton.setBackgroundResource(R.drawable.bg_btn_border)
        plusButton.setImageResource(R.drawable.ic_add_noshadow)
        plusButton.visibility = View.GONE
        // Pivots are half of the button size set in initPage (15% by 6.4% of width), so scaling
        // grows and shrinks the plus and done buttons about their centres.
        val pivotPlus = (screenWidthF * 7.5f) / 100.0f
        plusButton.pivotX = pivotPlus
        val pivotPlusY = (screenWidthF * 3.2f) / 100.0f
        plusButton.pivotY = pivotPlusY
        // Plus and done buttons start collapsed and GONE; they appear only when enterEditMode
        // animates them in.
        plusButton.scaleX = 0.0f
        plusButton.scaleY = 0.0f
        addView(plusButton)

        doneButton = TextB(activity)
        doneButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                MyLauncherApp.logCustomEvent(activity, "PageWidgetView", "DoneBtnClick")
                exitEditMode()
            }
        })
        doneButton.pivotX = pivotPlus
        doneButton.pivotY = pivotPlusY
        doneButton.scaleX = 0.0f
        doneButton.scaleY = 0.0f
        doneButton.visibility = View.GONE
        doneButton.setText(R.string.done)
        doneButton.gravity = Gravity.CENTER
        doneButton.setTextColor(activity.resources.getColor(R.color.text_white))
        doneButton.setBackgroundResource(R.drawable.bg_btn_border)
        // Text size equals pivotPlusY, i.e. 3.2% of width, half of the button height.
        doneButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, pivotPlusY)
        addView(doneButton)

        // Returning true for every event keeps the container in the drag so that it still receives
        // ACTION_DRAG_ENDED.
        widgetContainer.setOnDragListener(object : OnDragListener {
            override fun onDrag(v: View, event: DragEvent): Boolean {
                if (event.action == DragEvent.ACTION_DRAG_ENDED) {
                    val dropped = draggingWidget
                    if (dropped != null) {
                        // Posting to the dragged view defers the restore until the current event
                        // dispatch is finished; draggingWidget is read again when the runnable
                        // runs.
                        dropped.post(object : Runnable {
                            override fun run() {
                                draggingWidget!!.visibility = View.VISIBLE
                                itemTouchResult!!.onDragFinished()
                                draggingWidget = null
                            }
                        })
                    }
                    // Saves the current order 300 ms after every drag end, whether or not a widget
                    // was being dragged, so the reorder done by the drop handler is included.
                    val handler = Handler()
                    handler.postDelayed(object : Runnable {
                        override fun run() {
                            MyDatabase.saveAppsAsync(context, widgets)
                        }
                    }, 300)
                }
                return true
            }
        })
    }

    /**
     * Restyles the add button for the launcher theme and refreshes the badge of each contact
     * widget with the same theme flag.
     */
    override fun onPageVisible() {
        val isThemeLight = MyShare.isThemeLauncher(context)
        if (isThemeLight) {
            val color = resources.getColor(R.color.edit_btn_bg)
            // Radius is extraHeight, so before initPage has run this background has square
            // corners.
            addWidgetButton.background = OtherUtils.createScaledRoundRect(extraHeight.toFloat(), color)
        } else {
            val color = resources.getColor(R.color.edit_btn_bg_grey)
            addWidgetButton.background = OtherUtils.createScaledRoundRect(extraHeight.toFloat(), color)
        }
        for (widget in widgets) {
            if (widget is ViewWidgetContact) {
                widget.updateBadge(isThemeLight)
            }
        }
    }

    /**
     * Returns the live list, not a copy; a caller that changes it changes the layout and save
     * order.
     */
    fun getArrWidget(): ArrayList<ViewWidget> {
        return widgets
    }

    override fun onDestroyView() {
        throw NullPointerException()
    }

    /**
     * Calls onReset on every widget when the page leaves the screen.
     */
    override fun onPageHidden() {
        for (widget in widgets) {
            widget.onReset()
        }
    }

    override fun initPage(topPadding: Int, dockHeight: Int, bestHeroHeight: Int, extra: Int) {
        super.initPage(topPadding, dockHeight, bestHeroHeight, 1)
        val line = MyShare.getSizes(context)
        // A stored height of 0 falls back to the display height, so the ratio below never divides
        // by zero.
        if (line[1] == 0) {
            line[1] = resources.displayMetrics.heightPixels
        }
        // Width/height ratio below 0.465 picks the larger 8.4% spacer; e.g. 1080/2400 = 0.45 gives
        // 8.4%, 1080/1920 = 0.5625 gives 7.4%.
        val isUnderSix = line[0].toFloat() / line[1] < 0.465f
        val screenWidth = resources.displayMetrics.widthPixels
        val screenWidthF = screenWidth.toFloat()
        val percent = if (isUnderSix) 8.4f else 7.4f
        val scaledHeight = ((screenWidthF * percent) / 100.0f).toInt()
        extraHeight = ((12.8f * screenWidthF) / 100.0f).toInt()
        val spacerHeight = CommonUtils.scaleThenOffsetInt(scaledHeight, 16, 9, topPadding)
        val totalSpacer = spacerHeight + extraHeight
        topSpacer.layoutParams = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, totalSpacer)
        // Called here so the add button background is rebuilt with the extraHeight just computed.
        onPageVisible()
        realtimeBlur = LayoutInflater.from(context).inflate(R.layout.view_blur, null) as RealtimeBlurView
        realtimeBlur?.setOverlayColor(Color.TRANSPARENT)
        // Plus and done buttons are 15% by 6.4% of width, e.g. 162 by 69 px on a 1080 px screen,
        // inset by a 25th of the width (43 px) from the left and right edges.
        val buttonWidth = (screenWidth * 3) / 20
        val buttonHeight = ((screenWidthF * 6.4f) / 100.0f).toInt()
        val halfPadding = (screenWidth / 25)
        val plusParams = RelativeLayout.LayoutParams(buttonWidth, buttonHeight)
        plusParams.setMargins(halfPadding, topPadding, 0, 0)
        plusButton.layoutParams = plusParams
        val doneParams = RelativeLayout.LayoutParams(buttonWidth, buttonHeight)
        doneParams.addRule(RelativeLayout.ALIGN_PARENT_END)
        doneParams.setMargins(0, topPadding, halfPadding, 0)
        doneButton.layoutParams = doneParams
    }

    /**
     * Calls onCleared on every widget when the page resumes.
     */
    override fun onResume() {
        val it = widgets.iterator()
        while (it.hasNext()) {
            it.next().onCleared()
        }
    }

    /**
     * Only weather widgets are reset on pause; the others keep their state.
     */
    override fun onPause() {
        val it = widgets.iterator()
        while (it.hasNext()) {
            val widget = it.next()
            if (widget is ViewWidgetWeather) {
                widget.onReset()
            }
        }
    }

    /**
     * Maps a saved widget type to its view class; the six bitmap-drawn types share
     * ViewWidgetBitmap, and null or an unlisted type returns null, which loadWidgets skips.
     */
    fun createWidgetView(widgetItem: ItemWidget?): ViewWidgetAds? {
        val result: ViewWidgetAds? = when (widgetItem) {
            is ItemWidgetCalendar, is ItemWidgetBattery, is ItemWidgetPhoto,
            is ItemWidgetColorClock, is ItemWidgetCountdown, is ItemWidgetDayCounter -> ViewWidgetBitmap(context)

            is ItemWidgetClock -> ViewWidgetClock(context)
            is ItemWidgetWeather -> ViewWidgetWeather(context)
            is ItemWidgetContact -> ViewWidgetContact(context)
            is ItemWidgetCollectApp -> ViewWidgetCollectApp(context)
            is ItemWidgetAnalog -> ViewWidgetAnalogClock(context)
            else -> null
        }
        if (result != null) {
            result.label.visibility = View.GONE
            // Touch and drag callbacks are attached before setItem, so the view has them from the
            // moment it has content.
            result.setItemTouchResult(itemTouchResult)
            result.itemWidgetDragResult = itemWidgetDragResult
            result.setItem(widgetItem, false)
            result.onEditChanged(true)
        }
        return result
    }

    /**
     * Leaves edit mode: the edit button is shown and scaled back to full size, the plus and done
     * buttons are animated out, and reset is called on each widget.
     */
    fun exitEditMode() {
        status = StatusView.DEFAULT
        editButton.visibility = View.VISIBLE
        editButton.animate().scaleX(1.0f).scaleY(1.0f).setDuration(200).start()
        ActionUtils.animateViewVisibility(plusButton, false)
        ActionUtils.animateViewVisibility(doneButton, false)
        val it = widgets.iterator()
        while (it.hasNext()) {
            it.next().reset()
        }
    }

    /**
     * Enters edit mode; the edit button ends INVISIBLE rather than GONE, so it keeps its space and
     * the column below does not shift.
     */
    fun enterEditMode() {
        status = StatusView.RING
        editButton.animate().scaleX(0.0f).scaleY(0.0f).setDuration(200).withEndAction(object : Runnable {
            override fun run() {
                editButton.visibility = View.INVISIBLE
            }
        }).start()
        ActionUtils.animateViewVisibility(plusButton, true)
        ActionUtils.animateViewVisibility(doneButton, true)
        val it = widgets.iterator()
        while (it.hasNext()) {
            it.next().startRing()
        }
    }

    /**
     * Restores widgets from the JSON stored under "page_widget"; a missing, empty, "null" or
     * unparsable value is treated as no saved widgets and the method returns without changes.
     */
    fun loadWidgets(applications: ArrayList<ItemApplication>) {
        val ctx = context
        val prefs = MyDatabase.getPreferences(ctx)
        val json: String? = prefs.getString("page_widget", null as String?)
        var saved: ArrayList<ItemDataSave>? = null
        if (json != null && json.length != 0 && !json.equals("null")) {
            try {
                val gson = Gson()
                saved = gson.fromJson<ArrayList<ItemDataSave>>(json, object : TypeToken<ArrayList<ItemDataSave>>() {}.type)
            } catch (ignored: Exception) {
                saved = null
            }
        }
        if (saved == null || saved.isEmpty()) {
            return
        }
        // Each saved entry is expected to hold one widget field; the first non-null field in this
        // fixed order wins.
        for (saved in saved) {
            var widget: ItemWidget? = saved.itemWidgetWeather
            if (widget == null) widget = saved.itemWidgetClock
            if (widget == null) widget = saved.itemWidgetBattery
            if (widget == null) widget = saved.itemWidgetColorClock
            if (widget == null) widget = saved.itemWidgetCalendar
            if (widget == null) widget = saved.itemWidgetPhoto
            if (widget == null) widget = saved.itemWidgetContact
            if (widget == null) {
                val collectApp = saved.itemWidgetCollectApp
                widget = collectApp
                if (collectApp != null) {
                    // A collected-apps widget receives the installed application list here, before
                    // its view is built.
                    collectApp.setApplications(applications)
                }
            }
            if (widget == null) widget = saved.itemWidgetCountdown
            if (widget == null) widget = saved.itemWidgetDayCounter
            if (widget == null) widget = saved.itemWidgetAnalog

            // Views are created only when this stored flag equals 1; with any other value no
            // widgets are added.
            val first = MyShare.getFirstLoadLottie(context)
            if (first == 1 && widget != null) {
                val widgetView = createWidgetView(widget)
                if (widgetView != null) {
                    widgets.add(widgetView)
                    // Each view also takes part in drag and drop with BottomDragListener.
                    widgetView.setOnDragListener(BottomDragListener(widgetView, 2))
                }
            }
        }
        // Flag false, so relayoutWidgets sets the container height right away instead of after a
        // delay.
        if (!widgets.isEmpty()) {
            relayoutWidgets(false)
        }
    }

    /**
     * Removes the first widget whose widgetId matches and that is attached to widgetContainer;
     * with no match nothing happens.
     */
    fun removeWidget(toRemove: ItemWidget) {
        for (widget in widgets) {
            if ((widget.apps as ItemWidget).widgetId == toRemove.widgetId && widgetContainer.indexOfChild(widget) != -1) {
                // The list entry goes immediately, but the view stays in the container until the
                // 300 ms shrink-and-fade ends, after which the remaining widgets are relaid out
                // and saved.
                widgets.remove(widget)
                // Pivot at the centre so the widget shrinks toward its middle.
                widget.pivotX = (widget.width / 2).toFloat()
                widget.pivotY = (widget.height / 2).toFloat()
                widget.animate().scaleX(0.0f).scaleY(0.0f).alpha(0.0f).setDuration(300)
                    .setInterpolator(LinearInterpolator()).withEndAction(object : Runnable {
                        override fun run() {
                            widgetContainer.removeView(widget)
                            relayoutWidgets(true)
                            MyDatabase.saveAppsAsync(context, widgets)
                        }
                    }).start()
                // Returning right after remove() ends the for loop, which would otherwise fail
                // with a ConcurrentModificationException on its next step.
                return
            }
        }
    }

    /**
     * Scrolls by minus the current offsets, so it always ends at (0, 0); e.g. at scrollY 800 it
     * scrolls by -800.
     */
    fun scrollToTop() {
        val scroll = scrollView
        if (scroll != null) {
            val scrolledX = 0 - scroll.scrollX
            val scrolledY = 0 - scroll.scrollY
            scroll.smoothScrollBy(scrolledX, scrolledY)
        }
    }

    /**
     * Decides between the ad slot and the add button; if the availability check throws, nothing
     * changes.
     */
    fun loadAds(ctx: Context) {
        val hasAd: Boolean
        try {
            hasAd = MyLauncherApp.isNativeAdAvailable(ctx)
        } catch (ignored: Exception) {
            return
        }
        val button = addWidgetButton
        val blur = blurContainer
        try {
            if (hasAd) {
                button.visibility = View.INVISIBLE
                // An ad slot that is already visible is left alone, so repeated calls do not load
                // a new ad.
                if (blur.visibility != View.VISIBLE) {
                    try {
                        blur.minimumHeight =
                            resources.getDimensionPixelSize(R.dimen.edit_btn_heigh_ads)
                    } catch (ignored: Exception) {
                    }
                    // A cached native ad is shown at once; otherwise, when the network is up, a
                    // banner or native ad is requested after 500 ms, chosen by the country check.
                    val ad = UnifiedHelper.nativeAd
                    if (ad != null) {
                        UnifiedHelper.showNativeAdToHome(ctx, button, adContainer, blur, null)
                    } else {
                        if (FullscreenRepo.isNetworkAvailable(ctx)) {
                            val handler = Handler(Looper.getMainLooper())
                            handler.postDelayed(object : Runnable {
                                override fun run() {
                                    try {
                                        val isYandex = MyLauncherApp.isYandexCountryAllowed(ctx)
                                        if (isYandex) {
                                            BannerYandex.showBannerToHomeYandex(
                                                ctx,
                                                addWidgetButton,
                                                adContainer,
                                                blurContainer,
                                                null
                                            )
                                        } else {
                                            UnifiedHelper.showNativeAdToHome(
                                                ctx,
                                                addWidgetButton,
                                                adContainer,
                                                blurContainer,
                                                null
                                            )
                                        }
                                    } catch (ignored: Exception) {
                                    }
                                }
                            }, 500)
                        } else {
                            // No network: the ad slot collapses and the add button takes its
                            // place.
                            blur.visibility = View.GONE
                            button.visibility = View.VISIBLE
                        }
                    }
                }
            } else {
                blur.visibility = View.GONE
                button.visibility = View.VISIBLE
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Lays out widgets in two columns of cells 23% of width wide and 24.4% tall, starting 4% from
     * the left; on a 1080 px screen that is 248.4 by 263.52 px, so a spanX 2, spanY 2 widget is
     * 496 by 527 px. Areas 8 and 16 take a full row; other areas fill the left column and the next
     * such widget goes beside them at x = 2 * 248.4 + 43.2 = 540. When the flag is true, the new
     * container height is applied 350 ms later instead of at once.
     */
    fun relayoutWidgets(withOverlapCheck: Boolean) {
        val screenWidth = resources.displayMetrics.widthPixels
        val screenWidthF = screenWidth.toFloat()
        val cellWidth = (screenWidthF * 23.0f) / 100.0f
        val cellHeight = (screenWidthF * 24.4f) / 100.0f
        val offsetX = (screenWidthF * 4.0f) / 100.0f
        var currentY = 0
        var pendingX = -1
        val orderedWidgets = ArrayList<ViewWidget>()
        for (widget in widgets) {
            val areaType = widget.apps!!.area
            // Each view is detached first because addView throws if the child already has a
            // parent.
            val parent = widget.parent
            if (parent is ViewGroup) {
                parent.removeView(widget)
            }
            widgetContainer.addView(
                widget,
                RelativeLayout.LayoutParams(
                    (widget.apps!!.spanX * cellWidth).toInt(),
                    (widget.apps!!.spanY * cellHeight).toInt()
                )
            )
            // Full-row widget: placed at the current y, which then moves past its height adjusted
            // by 1.5% of width, with a further 3.2% term for area 16.
            if (areaType == 8 || areaType == 16) {
                widget.moveTo(offsetX, currentY.toFloat(), withOverlapCheck)
                var contentBottom = (currentY.toFloat() + widget.apps!!.spanY * cellHeight).toInt()
                if (areaType == 16) {
                    contentBottom = CommonUtils.subtractScaledFloat(screenWidthF, 3.2f, 100.0f, contentBottom.toFloat()).toInt()
                }
                orderedWidgets.add(widget)
                currentY = CommonUtils.subtractScaledFloat(screenWidthF, 1.5f, 100.0f, contentBottom.toFloat()).toInt()
            } else if (pendingX == -1) {
                widget.moveTo(offsetX, currentY.toFloat(), withOverlapCheck)
                orderedWidgets.add(widget)
                pendingX = orderedWidgets.size
                // Only the left widget of a pair advances currentY; the right widget reuses its
                // tranY.
                currentY = CommonUtils.subtractScaledFloat(screenWidthF, 1.5f, 100.0f, (currentY.toFloat() + widget.apps!!.spanY * cellHeight).toInt().toFloat()).toInt()
            } else {
                // Fills the open right slot. If full-row widgets were placed after the left
                // widget, this one still pairs with it and is moved before them in the list, so
                // partners stay adjacent in widgets.
                val columnOffset = cellWidth * 2.0f
                widget.moveTo(columnOffset + offsetX, orderedWidgets[pendingX - 1].tranY, withOverlapCheck)
                orderedWidgets.add(pendingX, widget)
                pendingX = -1
            }
        }
        // Container height is the last row's bottom plus a 50th of the width, e.g. 21 px on a 1080
        // px screen.
        val viewHeight = currentY + (screenWidth / 50)
        widgets.clear()
        widgets.addAll(orderedWidgets)
        if (lastContentHeight != viewHeight) {
            lastContentHeight = viewHeight
            val params = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, viewHeight)
            if (!withOverlapCheck) {
                widgetContainer.layoutParams = params
            } else {
                val handler = Handler()
                handler.postDelayed(object : Runnable {
                    override fun run() {
                        widgetContainer.layoutParams = params
                    }
                }, 350)
            }
        }
    }

}
