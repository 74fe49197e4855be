/*
 * Builds the widget picker sheet and fills it on each attach from two sources. The first is ten
 * fixed built-in kinds, created once in init; the second is the installed AppWidget providers,
 * grouped one row per package. widgets holds the full list, with a null first entry for the
 * header, and onQueryChanged rebuilds adapter.visibleItems from it for the search field. A pick
 * goes through addWidget, which needs viewOrg. It builds either the matching BaseSettingWidget,
 * after a permission check where one is needed, or a WidgetSystemSetting with the provider's
 * preview, and passes it to viewOrg.showSettingWidget.
 */
package com.pritebex.androidphonelauncherpro.widget.view

import android.Manifest
import android.annotation.SuppressLint
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.click.MultiTaskRunnable
import com.karumi.dexter.Dexter
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act2.HomeActivity
import com.pritebex.androidphonelauncherpro.custom.ViewSearch
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.itemapp.ItemWidget
import com.pritebex.androidphonelauncherpro.itemapp.adapter.AdapterWidgetPreview
import com.pritebex.androidphonelauncherpro.itemapp.adapter.SwitchClickListener
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetSystem
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.view.StatusView
import com.pritebex.androidphonelauncherpro.view.ViewOrg
import com.pritebex.androidphonelauncherpro.widget.System_widget.WidgetSystemSetting
import com.pritebex.androidphonelauncherpro.widget.W_analog_clock.SettingAnalogClock
import com.pritebex.androidphonelauncherpro.widget.W_calendar.SettingCalendar
import com.pritebex.androidphonelauncherpro.widget.W_clock.SettingClock
import com.pritebex.androidphonelauncherpro.widget.W_color_clock.SettingColorClock
import com.pritebex.androidphonelauncherpro.widget.W_countdown.SettingCountdown
import com.pritebex.androidphonelauncherpro.widget.W_custom_widd.SettingContact
import com.pritebex.androidphonelauncherpro.widget.W_daycounter.SettingDayCounter
import com.pritebex.androidphonelauncherpro.widget.W_photo.SettingPhoto
import com.pritebex.androidphonelauncherpro.widget.W_pin.SettingBattery
import com.pritebex.androidphonelauncherpro.widget.W_weather.SettingWeather
import com.pritebex.androidphonelauncherpro.widget.view.search.ViewSearchWidget
import com.pritebex.androidphonelauncherpro.widget.view.setting.BaseSettingWidget
import com.pritebex.androidphonelauncherpro.widget.view.setting.ItemWidgetPreview
import com.pritebex.androidphonelauncherpro.widget.view.setting.PreviewClickResult
import java.util.Locale

/**
 * The widget picker, a sheet over the home screen: a search field, then the header gallery, the
 * launcher's own widget kinds and every app with AppWidget providers. A built-in row carries no
 * provider (null); picking it opens that kind's BaseSettingWidget, picking a provider opens a
 * WidgetSystemSetting for it. The list is read each time the picker is attached, which is also
 * when it takes viewOrg and remembers its status; close() slides it away and MultiTaskRunnable 27
 * detaches it and puts that status back.
 */
@SuppressLint("ViewConstructor")
class ViewPickWidget(context: Context) : RelativeLayout(context), PreviewClickResult,
    ViewSearch.SearchResult {
    /**
     * Taken from HomeActivity on attach; while it is null, addWidget does nothing.
     */
    var viewOrg: ViewOrg? = null
    /**
     * Remembered from viewOrg on attach, so it can be put back after close.
     */
    var statusView: StatusView = StatusView.DEFAULT
    /** The item of the built-in kind being added, handed to showSettingWidget. */
    var widgetItem: ItemWidget? = null
    /**
     * Gives the PreviewClickResult side this picker.
     */
    override val pickWidget: ViewPickWidget
        get() = this

    private val panel = RelativeLayout(context)
    /**
     * The full row list in display order, with index 0 null for the header; onQueryChanged filters
     * it into adapter.visibleItems.
     */
    private val widgets = ArrayList<ItemWidgetPreview?>()
    /**
     * Built once in init in KINDS order; a row's index here selects its setting in addWidget.
     */
    private val builtIn = ArrayList<ItemWidgetPreview>()
    private val adapter = AdapterWidgetPreview(widgets, this)

    init {
        // A tap above the sheet closes it.
        setOnClickListener(SwitchClickListener(10, this))
        setBackgroundColor(Color.parseColor("#20000000"))
        val w = resources.displayMetrics.widthPixels
        // Clickable, so taps inside the sheet are consumed there and never reach the outer close
        // listener.
        panel.isClickable = true
        val params = LayoutParams(-1, -1)
        // The sheet starts 13% of the width below the top, and that strip is the tap-to-close
        // area.
        params.setMargins(0, w * 13 / 100, 0, 0)
        addView(panel, params)

        val search = ViewSearchWidget(context)
        // A fixed id, so the list can be placed BELOW the search field.
        search.id = 701
        search.setSearchResult(this)
        panel.addView(search, -1, -2)

        val list = RecyclerView(context, null)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        val paramsList = LayoutParams(-1, -1)
        paramsList.addRule(BELOW, search.id)
        panel.addView(list, paramsList)

        for ((i, kind) in KINDS.withIndex()) {
            // The package name is this app's package plus ".widget" and the index, so index 3 ends
            // in ".widget3" and no two kinds share one.
            val app = ItemApplication(null, context.getString(kind[0]), context.packageName + ".widget" + i)
            app.imageResource = kind[1]
            builtIn.add(ItemWidgetPreview(app, null))
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Outside HomeActivity viewOrg becomes null, and statusView keeps its last value.
        val org = (context as? HomeActivity)?.viewOrg
        viewOrg = org
        if (org != null) statusView = org.statusView
        // The theme flag picks the sheet colour and is passed as it is to adapter.darkTheme.
        val light = MyShare.isThemeLauncher(context)
        panel.background = OtherUtils.createTopRoundedDrawable(
            Color.parseColor(if (light) "#f2f2f7" else "#1c1c1e"), resources.displayMetrics.widthPixels * 6 / 100
        )
        adapter.darkTheme = light
        loadWidgets()
        // Starts a full screen height below and slides up over 380 ms.
        panel.translationY = resources.displayMetrics.heightPixels.toFloat()
        panel.animate().translationY(0f).setDuration(380).setInterpolator(DecelerateInterpolator(1.3f)).start()
    }

    /** The header, the built-in kinds, then the apps whose providers are installed, by name. */
    private fun loadWidgets() {
        widgets.clear()
        // The null entry is the header row.
        widgets.add(null)
        widgets.addAll(builtIn)
        val pm = context.packageManager
        // The LinkedHashMap keeps one row per package; a later provider from the same package is
        // added to that row's providers.
        val apps = LinkedHashMap<String, ItemWidgetPreview>()
        for (info in AppWidgetManager.getInstance(context).installedProviders) {
            // A provider without a component is skipped.
            val pkg = info.provider?.packageName ?: continue
            val entry = apps[pkg]
            if (entry != null) {
                entry.providers.add(info)
                continue
            }
            // The label comes from the launcher's own item when viewOrg has it, otherwise from
            // PackageManager, and otherwise it is the package name itself.
            var app = viewOrg?.items?.firstOrNull { it.packageName == pkg }
            if (app == null) {
                val label = try {
                    pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0)).toString()
                } catch (e: PackageManager.NameNotFoundException) {
                    pkg
                }
                app = ItemApplication(null, label, pkg)
            }
            apps[pkg] = ItemWidgetPreview(app, info)
        }
        // Only the app rows are sorted, case-insensitively by label; the header and the built-in
        // kinds keep their place in front.
        widgets.addAll(apps.values.sortedBy { it.app.label.lowercase(Locale.getDefault()) })
        adapter.refresh()
    }

    /** A header card: ids 27 to 35 arrive as 127 to 135 and open the kinds in list order. */
    override fun onPageClick(page: Int) {
        // Pages outside the built-in range are ignored; page 129 gives index 2, the analog clock.
        val index = page - 127
        if (index in builtIn.indices) addWidget(builtIn[index], null)
    }

    /**
     * info null: the built-in kind of item. Calendar and contacts first need their read
     * permission, asked through Dexter when it is not granted. widgetItem is the item the setting
     * adds.
     */
    fun addWidget(item: ItemWidgetPreview?, info: AppWidgetProviderInfo?) {
        val org = viewOrg ?: return
        if (info == null) {
            // The index in builtIn follows KINDS order; an item not in builtIn gives -1, and
            // nothing happens.
            val setting: BaseSettingWidget = when (builtIn.indexOf(item)) {
                0 -> SettingWeather(context)
                1 -> SettingClock(context)
                2 -> SettingAnalogClock(context)
                3 -> SettingColorClock(context)
                4 -> SettingCalendar(context)
                5 -> SettingCountdown(context)
                6 -> SettingDayCounter(context)
                7 -> SettingPhoto(context)
                8 -> SettingBattery(context)
                9 -> SettingContact(context)
                else -> return
            }
            // Set before the permission branch, so widgetItem is in place whichever path follows.
            widgetItem = setting.itemWidget
            val permission = when (setting) {
                is SettingCalendar -> Manifest.permission.READ_CALENDAR
                is SettingContact -> Manifest.permission.READ_CONTACTS
                else -> null
            }
            // Without the permission, the setting built above is dropped and this call ends.
            if (permission != null && !granted(permission)) {
                // the listener opens a new setting for widgetItem once the permission is granted
                Dexter.withContext(context).withPermission(permission).withListener(
                    if (setting is SettingCalendar) CalendarPermissionListener(this) else ContactPermissionListener(this)
                ).check()
                return
            }
            org.showSettingWidget(setting, widgetItem, true)
            return
        }
        val setting = WidgetSystemSetting(context)
        // With no row, the provider's package name serves as the title.
        val label = item?.app?.label ?: info.provider.packageName
        setting.providerInfo = info
        setting.setTitle(R.drawable.bg_btn_widget_setting, label)
        // Uses the preview image, otherwise the icon; any exception leaves null, and the pages
        // then show nothing.
        val preview = runCatching { info.loadPreviewImage(context, 0) ?: info.loadIcon(context, 0) }.getOrNull()
        // The same drawable fills all three page cards; a page for which getPageCard returns null
        // is skipped.
        for (page in 0..2) {
            val image = ImageView(context)
            image.scaleType = ImageView.ScaleType.FIT_CENTER
            image.setImageDrawable(preview)
            setting.getPageCard(page)?.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        // The new system widget carries the label and the provider's package, and it becomes
        // widgetItem.
        val widget = ItemWidgetSystem(label)
        widget.packageName = info.provider.packageName
        widgetItem = widget
        org.showSettingWidget(setting, widget, true)
    }

    private fun granted(permission: String) =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /** Slides the sheet down; MultiTaskRunnable 27 then detaches it and restores statusView. */
    fun close() {
        // Slides down by the picker's own height, with the same 380 ms and easing as the slide-in.
        panel.animate().translationY(height.toFloat()).setDuration(380)
            .setInterpolator(DecelerateInterpolator(1.3f))
            .withEndAction(MultiTaskRunnable(27, this)).start()
    }

    override fun onSearchOpened() {}

    override fun onSearchClosed() {
        // Closing the search restores the full list with the header.
        onQueryChanged(null)
    }

    /** Rows whose app name holds the text; the header only while nothing is typed. */
    override fun onQueryChanged(text: String?) {
        // Trims, then lowercases: "  Clo " becomes "clo" and matches "Clock". An empty query
        // matches every row, since every label contains the empty string.
        val query = text?.trim()?.lowercase(Locale.getDefault()).orEmpty()
        adapter.visibleItems.clear()
        for (entry in widgets) {
            if (entry == null) {
                // The header stays only while nothing is typed.
                if (query.isEmpty()) adapter.visibleItems.add(null)
            } else if (entry.app.label.lowercase(Locale.getDefault()).contains(query)) {
                adapter.visibleItems.add(entry)
            }
        }
        // The whole list is redrawn, since the filtered rows can change anywhere.
        adapter.notifyDataSetChanged()
    }

    /**
     * The order of KINDS is the index used by the when in addWidget and by onPageClick, so moving
     * a kind changes both.
     */
    companion object {
        /** The built-in kinds: name, icon. */
        private val KINDS = arrayOf(
            intArrayOf(R.string.weather, R.drawable.img_weather),
            intArrayOf(R.string.clock, R.drawable.pack_ic_clock),
            intArrayOf(R.string.title_analog_clock, R.drawable.preview_cloeck),
            intArrayOf(R.string.color_clock, R.drawable.widget_clock_ana),
            intArrayOf(R.string.calendar, R.drawable.ic_baseline_calendar_today_24),
            intArrayOf(R.string.countdown, R.drawable.ic_widget_countdown),
            intArrayOf(R.string.day_counter, 2131231595),
            intArrayOf(R.string.widget_photo, 2131231593),
            intArrayOf(R.string.pin_battery, R.drawable.ic_widget_battery),
            intArrayOf(R.string.contact, R.drawable.ic_contact_widget)
        )
    }
}
