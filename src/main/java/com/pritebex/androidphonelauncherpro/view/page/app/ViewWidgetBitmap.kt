/*
 * Renders photo, calendar, battery, color clock, countdown and day counter widgets as one image in
 * the inherited icon view, which setItem places inside adsContainer. updateImage does all the
 * drawing. It picks a renderer by the item's runtime type and area, puts the result into icon, and
 * then sets the card's elevation from the item's three colors. The lifecycle hooks only decide
 * which item types get redrawn, and onCleared also depends on the screenOn flag that onEditChanged
 * stores.
 */
package com.pritebex.androidphonelauncherpro.view.page.app

import android.content.Context
import android.graphics.Color
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.itemapp.BaseItem
import com.pritebex.androidphonelauncherpro.itemapp.ItemWidget
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetBattery
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetCalendar
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetColorClock
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetCountdown
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetDayCounter
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetPhoto
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.widget.W_calendar.utils.UtilsCalendar
import com.pritebex.androidphonelauncherpro.widget.W_color_clock.utils.UtilsColorClock
import com.pritebex.androidphonelauncherpro.widget.W_countdown.utils.UtilsCountdown
import com.pritebex.androidphonelauncherpro.widget.W_daycounter.utils.UtilsDaysCounter
import com.pritebex.androidphonelauncherpro.widget.W_pin.utils.UtilsPin

class ViewWidgetBitmap(context: Context) : ViewWidgetAds(context) {

    init {
        // Center crop fills the icon when a generated bitmap or loaded photo has a different
        // aspect ratio.
        icon.scaleType = ImageView.ScaleType.CENTER_CROP
    }

    /**
     * Records screenOn for onCleared. When it turns on, every type except calendar is redrawn;
     * turning it off redraws nothing.
     */
    public override fun onEditChanged(screenOn: Boolean) {
        this.screenOn = screenOn
        if (screenOn) when (item) {
            is ItemWidgetPhoto, is ItemWidgetBattery, is ItemWidgetColorClock, is ItemWidgetCountdown, is ItemWidgetDayCounter -> updateImage()
        }
    }

    /**
     * The editable argument is ignored and false is passed up. The icon is attached to
     * adsContainer filling it both ways (-1 is match parent) before the first updateImage, so
     * later redraws only swap the icon's content.
     */
    public override fun setItem(item: BaseItem?, editable: Boolean) {
        super.setItem(item, false)
        adsContainer.addView(icon, -1, -1)
        updateImage()
    }

    /**
     * Only the three time-based types are redrawn here, and only while screenOn is true.
     */
    public override fun onCleared() {
        when (item) {
            is ItemWidgetColorClock, is ItemWidgetCountdown, is ItemWidgetDayCounter -> {
                if (screenOn) updateImage()
            }
        }
    }

    /**
     * Unlike onEditChanged, this redraws the calendar but not the photo, and does not check
     * screenOn.
     */
    public override fun onReset() {
        when (item) {
            is ItemWidgetCalendar, is ItemWidgetBattery, is ItemWidgetColorClock, is ItemWidgetCountdown, is ItemWidgetDayCounter -> updateImage()
        }
    }

    /**
     * The first chain chooses the image and the second reads the colors, testing the same types in
     * the same order. An item that matches none of them leaves the icon unchanged and all three
     * colors white.
     */
    fun updateImage() {
        val itemWidget: ItemWidget?
        var firstColor = Color.WHITE
        var secondColor = Color.WHITE
        var thirdColor = Color.WHITE
        if (item is ItemWidgetPhoto) {
            val itemWidgetPhoto = item as ItemWidgetPhoto
            // Corner radius scales with the widget. At 1080 px width the default size is 424 px,
            // giving a radius of 424 / 18 = 23 px. Area 8 or 16 gives 920 px and a radius of 51
            // px.
            var size = (resources.displayMetrics.widthPixels * 39.3f / 100).toInt()
            if (itemWidgetPhoto.area == 8 || itemWidgetPhoto.area == 16) {
                size = (resources.displayMetrics.widthPixels * 85.2f / 100).toInt()
            }
            // An empty path shows a bundled drawable instead of starting a Glide load.
            val pathImage = itemWidgetPhoto.nextPhoto()
            if (pathImage.isEmpty()) icon.setImageResource(R.drawable.ic_color_clock)
            else try {
                // An IllegalArgumentException from the request is swallowed, and the icon keeps
                // its previous content.
                Glide.with(context.applicationContext).load(pathImage)
                    .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(size / 18))).into(icon)
            } catch (e: IllegalArgumentException) {
            }
        } else if (item is ItemWidgetCalendar) {
            // Any area other than 4, 8 or 16 leaves the icon as it was.
            when ((item as ItemWidgetCalendar).area) {
                4 -> icon.setImageBitmap(
                    UtilsCalendar.createMonthGridBitmap(context, null, item as ItemWidgetCalendar)
                )

                8 -> icon.setImageBitmap(
                    UtilsCalendar.createCalendarWidgetBitmap(context, null, item as ItemWidgetCalendar)
                )

                16 -> icon.setImageBitmap(
                    UtilsCalendar.createAgendaBitmap(context, null, item as ItemWidgetCalendar)
                )
            }
        } else if (item is ItemWidgetBattery) {
            icon.setImageBitmap(UtilsPin.createBatteryBitmap(context, item as ItemWidgetBattery))
        } else if (item is ItemWidgetColorClock) {
            // Area 8 is passed through as is; every other area, including 16, is rendered as 4.
            // Countdown and day counter follow the same rule.
            if ((item as ItemWidgetColorClock).area == 8) icon.setImageBitmap(
                UtilsColorClock.createDefaultClockBitmap(
                    context, 8, item as ItemWidgetColorClock
                )
            )
            else icon.setImageBitmap(
                UtilsColorClock.createDefaultClockBitmap(
                    context, 4, item as ItemWidgetColorClock
                )
            )
        } else if (item is ItemWidgetCountdown) {
            if ((item as ItemWidgetCountdown).area == 8) icon.setImageBitmap(
                UtilsCountdown.renderCountdown(
                    context, 8, item as ItemWidgetCountdown
                )
            )
            else icon.setImageBitmap(
                UtilsCountdown.renderCountdown(
                    context, 4, item as ItemWidgetCountdown
                )
            )
        } else if (item is ItemWidgetDayCounter) {
            if ((item as ItemWidgetDayCounter).area == 8) icon.setImageBitmap(
                UtilsDaysCounter.createWidgetBitmapDefault(
                    context, 8, item as ItemWidgetDayCounter
                )
            )
            else icon.setImageBitmap(
                UtilsDaysCounter.createWidgetBitmapDefault(
                    context, 4, item as ItemWidgetDayCounter
                )
            )
        }
        // Photo items match none of the branches below and keep white for all three colors.
        itemWidget = item as ItemWidget?
        if (item is ItemWidgetCalendar) {
            val calendar = itemWidget as ItemWidgetCalendar?
            firstColor = calendar?.firstColor ?: Color.WHITE
            secondColor = calendar?.secondColor ?: 0
            thirdColor = calendar?.thirdColor ?: 0
        } else if (item is ItemWidgetBattery) {
            val battery = itemWidget as ItemWidgetBattery?
            firstColor = battery?.firstColor ?: Color.WHITE
            secondColor = battery?.secondColor ?: 0
            thirdColor = battery?.thirdColor ?: 0
        } else if (item is ItemWidgetColorClock) {
            val colorClock = itemWidget as ItemWidgetColorClock?
            firstColor = colorClock?.firstColor ?: Color.WHITE
            secondColor = colorClock?.secondColor ?: 0
            thirdColor = colorClock?.thirdColor ?: 0
        } else if (item is ItemWidgetCountdown) {
            val countdown = itemWidget as ItemWidgetCountdown?
            firstColor = countdown?.firstColor ?: Color.WHITE
            secondColor = countdown?.secondColor ?: 0
            thirdColor = countdown?.thirdColor ?: 0
        } else if (item is ItemWidgetDayCounter) {
            val dayCounter = itemWidget as ItemWidgetDayCounter?
            firstColor = dayCounter?.firstColor ?: Color.WHITE
            secondColor = dayCounter?.secondColor ?: 0
            thirdColor = dayCounter?.thirdColor ?: 0
        }
        // Any transparent color removes the shadow. Otherwise elevation is 3% of screen width, for
        // example 32.4 px at 1080 px. A null cardWidget skips both.
        if (OtherUtils.isTransparentColor(firstColor) || OtherUtils.isTransparentColor(
                secondColor
            ) || OtherUtils.isTransparentColor(thirdColor)
        ) cardWidget?.cardElevation = 0f
        else cardWidget?.cardElevation = (resources.displayMetrics.widthPixels * 3f / 100)
    }
}
