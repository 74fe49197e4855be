/*
 * Shows the launcher's settings screen. It fills a settings layout, places a native ad and wires
 * each settings row to an action. The stored opening-animation value, an integer from 1 to 5 from
 * MyShare, is shown as a label in languageText. A full-screen dialog lets the user pick another
 * value, which is saved back and shown both in the label and in the dialog's check icons through
 * updateLanguageSelection. Rows that need the app to be the default home app go through
 * checkDefault. It either returns true or shows a prompt whose confirm button opens the system
 * home settings via homeSettingLauncher, with pendingRequestCode set to 10.
 */
package com.pritebex.androidphonelauncherpro.act

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.google.firebase.analytics.FirebaseAnalytics
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act2.BaseActivity
import com.pritebex.androidphonelauncherpro.adApi.RatingManager
import com.pritebex.androidphonelauncherpro.adApi.UnifiedHelper
import com.pritebex.androidphonelauncherpro.custom.ViewSwitch
import com.pritebex.androidphonelauncherpro.dialog.DialogNotification
import com.pritebex.androidphonelauncherpro.dialog.DialogResult
import com.pritebex.androidphonelauncherpro.model.MyLanguageTextView
import com.pritebex.androidphonelauncherpro.utils.CheckUtils
import com.pritebex.androidphonelauncherpro.utils.ConstMy
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.myyandexai.NativeSmallYandex

class LauncherSettingActivity : BaseActivity() {

    /**
     * DEFAULT_STATE is the starting value of pendingRequestCode; only the value 10 lets the
     * home-settings result callback act.
     */
    companion object{
        const val DEFAULT_STATE = 0
        /**
         * Marks exactly one of the five dialog icons by comparing languageText's text with five
         * string resources in order: english shows option1, top_to_bottom option2, bottom_to_top
         * option3, left_to_right option4 and right_to_left option5. The other four icons are set
         * INVISIBLE, so they still take their space. If nothing matches, no visibility changes; a
         * null languageText gives the string "null", which also matches nothing. It reads the
         * label, not the preference, so callers must set the label first.
         */
        fun updateLanguageSelection(activity: LauncherSettingActivity, option1: ImageView, option2: ImageView, option3: ImageView
            , option4: ImageView, option5: ImageView) {
            if(activity.languageText?.text.toString() == activity.getString(R.string.english)){
                option1.visibility = View.VISIBLE
                option2.visibility = View.INVISIBLE
                option3.visibility = View.INVISIBLE
                option4.visibility = View.INVISIBLE
                option5.visibility = View.INVISIBLE
            }else if(activity.languageText?.text.toString() == activity.getString(R.string.top_to_bottom)){
                option1.visibility = View.INVISIBLE
                option2.visibility = View.VISIBLE
                option3.visibility = View.INVISIBLE
                option4.visibility = View.INVISIBLE
                option5.visibility = View.INVISIBLE
            }else if(activity.languageText?.text.toString() == activity.getString(R.string.bottom_to_top)){
                option1.visibility = View.INVISIBLE
                option2.visibility = View.INVISIBLE
                option3.visibility = View.VISIBLE
                option4.visibility = View.INVISIBLE
                option5.visibility = View.INVISIBLE
            }else if(activity.languageText?.text.toString() == activity.getString(R.string.left_to_right)){
                option1.visibility = View.INVISIBLE
                option2.visibility = View.INVISIBLE
                option3.visibility = View.INVISIBLE
                option4.visibility = View.VISIBLE
                option5.visibility = View.INVISIBLE
            }else if(activity.languageText?.text.toString() == activity.getString(R.string.right_to_left)){
                option1.visibility = View.INVISIBLE
                option2.visibility = View.INVISIBLE
                option3.visibility = View.INVISIBLE
                option4.visibility = View.INVISIBLE
                option5.visibility = View.VISIBLE
            }
        }
    }

    private var backButton: ImageView? = null
    private var serviceLayout: ConstraintLayout? = null
    private var homeLayout: ConstraintLayout? = null
    private var languageLayout: ConstraintLayout? = null
    private var themeLayout: ConstraintLayout? = null
    private var iconLayout: ConstraintLayout? = null
    private var aboutLayout: RelativeLayout? = null
    private var navigationBarSwitch: ViewSwitch? = null
    private var defaultLayout: ConstraintLayout? = null
    /**
     * Holds the label for the stored animation value; updateLanguageSelection reads this text, so
     * it has to be set before that call.
     */
    var languageText: MyLanguageTextView? = null
    /**
     * Set to 10 only by checkDefault's confirm button and not reset in this class, so later
     * home-settings results also pass the check once it has been set.
     */
    var pendingRequestCode = DEFAULT_STATE



    /**
     * Result callback for the system home-settings screen. It ignores the returned ActivityResult
     * and, only when pendingRequestCode is 10, checks again whether this app is now the default
     * launcher. registerForActivityResult is called at construction, as the activity result API
     * requires it before the activity starts.
     */
    val homeSettingLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        if(pendingRequestCode == 10){
            if(CheckUtils.isDefaultLauncher(this)){
                val myApp = application as MyLauncherApp
                MyLauncherApp.itemList
            }
        }
    }

    /**
     * Returns true at once when the app is already the default launcher. Otherwise it shows a
     * DialogNotification and returns false without waiting for the user. Confirm sets
     * pendingRequestCode to 10 and opens Settings.ACTION_HOME_SETTINGS through
     * homeSettingLauncher; cancel does nothing. A false result means a prompt is on screen, not
     * that the user refused.
     */
    fun checkDefault() : Boolean {
        if(!CheckUtils.isDefaultLauncher(this)){
            val title = getString(R.string.need_set_default)
            val content = getString(R.string.need_set_default_content)
            val confirm = getString(R.string.text_confirm_now)
            val dialog = DialogNotification(this, title, content, confirm,  object : DialogResult{
                override fun onConfirm() {
                    pendingRequestCode = 10
                    val intent = Intent(Settings.ACTION_HOME_SETTINGS)
                    homeSettingLauncher.launch(intent)
                }

                override fun onCancel3() {}
            })
            dialog.show()
        }else{
            val myApp = application as MyLauncherApp
            MyLauncherApp.itemList
            return true
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.settings)
        ConstMy.configureEdgeNavigation(this)
        // enableEdgeToEdge lets content draw under the system bars, so ads_view2 is padded by
        // their insets on every side.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.ads_view2)
        ) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        backButton = findViewById(R.id.back_bt)
        aboutLayout = findViewById(R.id.about_layout)
        serviceLayout = findViewById(R.id.srv_layout)
        homeLayout = findViewById(R.id.home_layout)
        languageLayout = findViewById(R.id.lang_layout)
        themeLayout = findViewById(R.id.theme_layout)
        iconLayout = findViewById(R.id.icon_layout)
        val ivGooglePlay = findViewById<ImageView>(R.id.ivGooglePlay)
        navigationBarSwitch = findViewById(R.id.nav_switch)
        defaultLayout = findViewById(R.id.def_layout)
        languageText = findViewById(R.id.languageText1)

        // Picks the ad source by country: a Yandex native banner when
        // MyLauncherApp.isYandexCountryAllowed is true, otherwise UnifiedHelper's small native ad.
        // An Exception from ad setup is swallowed, so the settings rows below still get wired.
        try {
            val analytics: FirebaseAnalytics? = MyLauncherApp.analytics
            if (MyLauncherApp.isYandexCountryAllowed(this)) {
                val relativeLayout = findViewById<RelativeLayout>(R.id.ads_native_large1)
                NativeSmallYandex.showNativeBannerYandex(this, relativeLayout, findViewById<FrameLayout>(R.id.ads_gg_small_banner5))
            } else {
                val frameLayout = findViewById<FrameLayout>(R.id.ads_gg_small_banner1)
                UnifiedHelper.showSmallNativeAd(this, frameLayout, findViewById<RelativeLayout>(R.id.ads_native_large), 1)
            }
        } catch (ignored: Exception) {
        }

        // Maps the stored value to its label: 1 english, 2 top_to_bottom, 3 bottom_to_top, 4
        // left_to_right, 5 right_to_left. Any other value leaves the layout's own text, which
        // updateLanguageSelection may then match to no icon.
        when (MyShare.getAnimationPage(applicationContext)) {
            1 -> {
                languageText?.text = getString(R.string.english)
            }
            2 -> {
                languageText?.text = getString(R.string.top_to_bottom)
            }
            3 -> {
                languageText?.text = getString(R.string.bottom_to_top)
            }
            4 -> {
                languageText?.text = getString(R.string.left_to_right)
            }
            5 -> {
                languageText?.text = getString(R.string.right_to_left)
            }
        }

        // The saved preference is applied before the switch's listener is registered below, so
        // this first setStatus1 call cannot reach that listener.
        if (MyShare.isNavigationBarShown(applicationContext)) {
            navigationBarSwitch?.setStatus1(true)
        } else {
            navigationBarSwitch?.setStatus1(false)
        }
        RatingManager.promptShown = true



         // Writes the new state straight into the show_navigation_bar boolean of
         // MyShare.getPreferences; the two branches differ only in the stored value, which equals
         // bl.
         navigationBarSwitch?.setStatusResult(object : ViewSwitch.StatusResult {
            override fun onStatusChanged(bl: Boolean) {
                if (bl) {
                    val defaultSharedPreferences = MyShare.getPreferences(
                        this@LauncherSettingActivity
                    )
                    defaultSharedPreferences.edit().putBoolean("show_navigation_bar", true)
                        .apply()
                } else {
                    val defaultSharedPreferences2 = MyShare.getPreferences(
                        this@LauncherSettingActivity
                    )
                    defaultSharedPreferences2.edit().putBoolean("show_navigation_bar", false)
                        .apply()
                }
            }
        })
         backButton?.setOnClickListener {
             finish()
         }

         // Each tap builds a new Dialog. setLayout(-1, -1) is MATCH_PARENT for both width and
         // height, so the dialog fills the screen.
         languageLayout?.setOnClickListener {
             val dialog = Dialog(this@LauncherSettingActivity)
             dialog.setContentView(R.layout.dialog_language)
             dialog.window!!.setLayout(-1, -1)
             dialog.show()

// Initial update
             val option1 = dialog.findViewById<ImageView>(R.id.iconLarge)
             val option2 = dialog.findViewById<ImageView>(R.id.iconMedium)
             val option3 = dialog.findViewById<ImageView>(R.id.iconBest)
             val option4 = dialog.findViewById<ImageView>(R.id.iconWorse)
             val option5 = dialog.findViewById<ImageView>(R.id.iconWorst)
             // The icons come from the dialog's own views, so they are looked up after the
             // dialog's setContentView. Each icon pairs with a row: iconLarge with optionLarge,
             // iconMedium with optionMedium, and so on.
             updateLanguageSelection(this@LauncherSettingActivity, option1, option2, option3, option4, option5)

// Set click listeners
             dialog.findViewById<View>(R.id.optionMedium)?.setOnClickListener {
                 // For example, optionMedium stores 2. The label becomes top_to_bottom, so only
                 // option2 (iconMedium) stays visible.
                 MyShare.setAnimationPage(2, this@LauncherSettingActivity)
                 languageText?.text = getString(R.string.top_to_bottom)
                 updateLanguageSelection(this@LauncherSettingActivity, option1, option2, option3, option4, option5)
                 dialog.dismiss()
                 Toast.makeText(this@LauncherSettingActivity, "Change app opening animation successfully", Toast.LENGTH_SHORT).show()

             }
             dialog.findViewById<View>(R.id.optionLarge)?.setOnClickListener {
                 MyShare.setAnimationPage(1, this@LauncherSettingActivity)
                 languageText?.text = getString(R.string.english)
                 updateLanguageSelection(this@LauncherSettingActivity, option1, option2, option3, option4, option5)
                 dialog.dismiss()
                 Toast.makeText(this@LauncherSettingActivity,"Change app opening animation successfully", Toast.LENGTH_SHORT).show()
             }
             dialog.findViewById<View>(R.id.optionBest)?.setOnClickListener {
                 MyShare.setAnimationPage(3, this@LauncherSettingActivity)
                 languageText?.text = getString(R.string.bottom_to_top)
                 updateLanguageSelection(this@LauncherSettingActivity, option1, option2, option3, option4, option5)
                 dialog.dismiss()
                 Toast.makeText(this@LauncherSettingActivity, "Change app opening animation successfully", Toast.LENGTH_SHORT).show()
             }
             dialog.findViewById<View>(R.id.optionWorse)?.setOnClickListener {
                 MyShare.setAnimationPage(4, this@LauncherSettingActivity)
                 languageText?.text = getString(R.string.left_to_right)
                 updateLanguageSelection(this@LauncherSettingActivity, option1, option2, option3, option4, option5)
                 dialog.dismiss()
                 Toast.makeText(this@LauncherSettingActivity, "Change app opening animation successfully", Toast.LENGTH_SHORT).show()
             }
             dialog.findViewById<View>(R.id.optionWorst)?.setOnClickListener {
                 MyShare.setAnimationPage(5, this@LauncherSettingActivity)
                 languageText?.text = getString(R.string.right_to_left)
                 updateLanguageSelection(this@LauncherSettingActivity, option1, option2, option3, option4, option5)
                 dialog.dismiss()
                 Toast.makeText(this@LauncherSettingActivity, "Change app opening animation successfully", Toast.LENGTH_SHORT).show()
             }
         }

        // When checkDefault returns true, home settings opens at once and pendingRequestCode keeps
        // its current value.
        homeLayout?.setOnClickListener {
            if (checkDefault()) {
                homeSettingLauncher.launch(Intent(Settings.ACTION_HOME_SETTINGS))
                return@setOnClickListener
            }
            // Reached when checkDefault has just shown its dialog. Home settings is launched by
            // the dialog's confirm button, once the user answers it.
            val myApp = application as MyLauncherApp
            MyLauncherApp.itemList
        }

        // Each of these rows passes this activity and a distinct integer from 1 to 6 to
        // SettingsClickListener. aboutLayout and serviceLayout get empty handlers, and the default
        // row only runs checkDefault for its prompt.
        iconLayout?.setOnClickListener(SettingsClickListener(this, 3))
        themeLayout?.setOnClickListener(SettingsClickListener(this, 2))
        findViewById<View>(R.id.app_layout_layout).setOnClickListener(SettingsClickListener(this, 1))
        findViewById<View>(R.id.label_layout).setOnClickListener(SettingsClickListener(this, 4))
        findViewById<View>(R.id.library_layout).setOnClickListener(SettingsClickListener(this, 5))
        findViewById<View>(R.id.hide_layout).setOnClickListener(SettingsClickListener(this, 6))
        aboutLayout?.setOnClickListener {  }
         serviceLayout?.setOnClickListener {   }
         defaultLayout?.setOnClickListener { checkDefault() }
    }
}
