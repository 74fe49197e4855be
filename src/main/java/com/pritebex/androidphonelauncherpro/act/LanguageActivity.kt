/*
 * Lets the user pick an app language from a fixed list of eleven entries shown in a RecyclerView.
 * onCreate reads the saved code under "my_languageCode", falling back to "en", and passes it to
 * LanguageAdapter as the initial selection. Each item click overwrites languageCode with that
 * entry's code. Back and done get LanguageClickListener actions. When the splash tour is disabled
 * and CHECK_FIRST, which IntroActivity writes, is still false, back is hidden and done is rebound
 * to another action.
 */
package com.pritebex.androidphonelauncherpro.act

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.SharedPrefer
import com.pritebex.androidphonelauncherpro.act2.BaseActivity
import com.pritebex.androidphonelauncherpro.model.LanguageModel
import com.pritebex.androidphonelauncherpro.model.MyLanguageTextView
import com.pritebex.androidphonelauncherpro.myAdapter.LanguageAdapter
import com.pritebex.androidphonelauncherpro.other.Storage
import com.pritebex.androidphonelauncherpro.utils.ConfigUtils
import com.pritebex.androidphonelauncherpro.utils.ConstMy
import com.pritebex.androidphonelauncherpro.utils.myyandexai.NativeSmallYandex
import com.pritebex.androidphonelauncherpro.adApi.UnifiedHelper

class LanguageActivity : BaseActivity() {
    /**
     * Pending choice: it starts as the saved code and is replaced on each list click, becoming
     * null if the clicked model or its code is null.
     */
    @JvmField var languageCode: String? = null
    private var languageRecycler: RecyclerView? = null
    private var doneText: MyLanguageTextView? = null
    /**
     * Display order of the list; entries are added once in onCreate.
     */
    private val languages = ArrayList<LanguageModel>()
    private var backButton: ImageView? = null
    @JvmField var sharedPrefer: SharedPrefer? = null

    companion object {
        const val START_STATE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_language)
        ConstMy.setup(this)

        ViewCompat.setOnApplyWindowInsetsListener(
            findViewById(
                R.id.main
            ), MultiListenerHandler(
                16
            )
        )

        languageRecycler = findViewById(R.id.languageList)
        doneText = findViewById(R.id.done)
        backButton = findViewById(R.id.backButton)
        sharedPrefer = SharedPrefer(this)

        try {
            if (MyLauncherApp.isYandexCountryAllowed(this))
                NativeSmallYandex.showNativeBannerYandex(
                    this,
                    findViewById(R.id.nativeBannerYandexLarge),
                    findViewById(R.id.idNativeApp)
                )
            else
                UnifiedHelper.showSmallNativeAd(
                    this,
                    findViewById(R.id.facebook_app),
                    findViewById(R.id.unified_app), 1
                )
        } catch (_: Exception) {

        }


        backButton?.setOnClickListener(
            LanguageClickListener(
                this,
                0
            )
        )


        // Returns "en" when no code has been saved yet, so an entry is always preselected on first
        // launch.
        languageCode = SharedPrefer(applicationContext).preferences.getString(
            "my_languageCode",
            "en"
        )

        languageRecycler?.layoutManager = LinearLayoutManager(applicationContext)
        languageRecycler?.setHasFixedSize(true)


        // Each entry holds a display name, a flag drawable and the language code that a click
        // copies into languageCode.
        languages.add(
            LanguageModel(
                "English (US)",
                R.drawable.flag_english,
                "en"
            )
        )
        languages.add(
            LanguageModel(
                "Hindi (हिन्दी)",
                R.drawable.flag_in,
                "hi"
            )
        )
        languages.add(
            LanguageModel(
                "Spanish (Español)",
                R.drawable.flag_spain,
                "es"
            )
        )
        languages.add(
            LanguageModel(
                "Portuguese(Português)",
                R.drawable.flag_portugal,
                "pt"
            )
        )
        languages.add(
            LanguageModel(
                "Indonesian(Indonesia)",
                R.drawable.flag_indonesia,
                "id"
            )
        )
        languages.add(
            LanguageModel(
                "Malay (Melayu)",
                R.drawable.flag_malaysia,
                "ms"
            )
        )
        languages.add(
            LanguageModel(
                "German (Deutsch)",
                R.drawable.flag_dutch,
                "de"
            )
        )
        languages.add(
            LanguageModel(
                "Korean ( 한국어)",
                R.drawable.flag_korean,
                "ko"
            )
        )
        languages.add(
            LanguageModel(
                "Japanese (日本語)",
                R.drawable.flag_japan,
                "ja"
            )
        )
        languages.add(
            LanguageModel(
                "Russian (Русский)",
                R.drawable.flag_russia,
                "ru"
            )
        )
        languages.add(
            LanguageModel(
                "Turkish (Türkçe)",
                R.drawable.flag_turkey,
                "tr"
            )
        )
        // The adapter receives languageCode as it is at this moment; later clicks only change this
        // activity's field.
        languageRecycler?.adapter = LanguageAdapter(
            applicationContext,
            languages,
            languageCode, object : LanguageAdapter.OnItemClickListener {
                override fun onItemClick(languageModel: LanguageModel?) {
                    // The choice is kept in memory only; nothing in onCreate writes it back to
                    // preferences.
                    languageCode = languageModel?.langCode
                }
            }
        )

        // Default done action; the first-run branch below may replace it.
        doneText?.setOnClickListener(
            LanguageClickListener(
                this,
                1
            )
        )
        val sharedPrefs = Storage(this)
        val isDisabled = MyLauncherApp.isSplashTourDisabled()
        // The first-run check only happens when the splash tour is disabled; otherwise back and
        // done keep their default actions.
        if (isDisabled) {
            val localSettings = sharedPrefs.preferences
            // On first run the back button is hidden and done uses another click action
            if (!localSettings.getBoolean("CHECK_FIRST", false)) {
                backButton?.visibility = View.GONE
                // A view holds a single click listener, so this replaces the done action set
                // earlier.
                doneText?.setOnClickListener(
                    LanguageClickListener(
                        this,
                        2
                    )
                )
            }
        }
        ConfigUtils.fetchRemoteConfig(applicationContext)
    }
}
