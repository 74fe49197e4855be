/*
 * A text view that shows a localized string for a stored resource id and rewrites it whenever a
 * value in SharedPrefer's preferences changes. Each constructor first calls init to hook the
 * preference listener. All but the context-only one then read the id from the first entry of the
 * singleAttrIds styleable and apply it through setLanguageData. setResId can set or replace the id
 * later, and LocaleHelper does the lookup with the view's context.
 */
package com.pritebex.androidphonelauncherpro.model

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.SharedPrefer
import com.pritebex.androidphonelauncherpro.other.LocaleHelper

class MyLanguageTextView : AppCompatTextView {
    private lateinit var myContext: Context
    /**
     * Zero means no id, and setLanguageData then leaves the text unchanged.
     */
    private var resId = 0
    private lateinit var sharedPref: SharedPrefer
    private lateinit var myLanguageTextView: MyLanguageTextView
    /**
     * Ignores which key changed, so any preference write reapplies the text.
     */
    private val onSharedChangeListener =
        SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
            setLanguageData()
        }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        myContext = context
        init(myContext)
        initResId(attrs)
        setLanguageData()
        sharedPref = SharedPrefer(context)
        myLanguageTextView = this
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        myContext = context
        init(myContext)
        initResId(attrs)
        setLanguageData()
        sharedPref = SharedPrefer(context)
        myLanguageTextView = this
    }

    /**
     * Reads no attributes, so resId stays 0 and the text is kept until setResId is called.
     */
    constructor(context: Context) : super(context, null) {
        myContext = context
        init(myContext)
        sharedPref = SharedPrefer(context)
        myLanguageTextView = this
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, null) {
        myContext = context
        init(context)
        initResId(attrs)
        setLanguageData()
        sharedPref = SharedPrefer(context)
        myLanguageTextView = this
    }

    @SuppressLint("Recycle")
    private fun initResId(attrs: AttributeSet?) {
        // Any exception is swallowed, leaving resId at 0.
        try {
            /**
             * Index 0 holds the string resource id of the text
             */
            val attributeArray = myContext.obtainStyledAttributes(
                attrs, com.pritebex.androidphonelauncherpro.R.styleable.singleAttrIds
            )
            this.resId = attributeArray.getResourceId(0, 0)
            attributeArray.recycle()
        } catch (ignored: Exception) {
        }
    }

    fun init(context: Context) {
        sharedPref = SharedPrefer(context)
        // Removing before adding the same listener object keeps repeated init calls from stacking
        // registrations.
        sharedPref.preferences.unregisterOnSharedPreferenceChangeListener(onSharedChangeListener)
        sharedPref.preferences.registerOnSharedPreferenceChangeListener(onSharedChangeListener)
        myLanguageTextView = this
    }

    fun setLanguageData() {
        if (resId != 0) {
            text = LocaleHelper.getLocalizedString(resId, myContext)
        }
    }

    @SuppressLint("Recycle")
    fun setResId(resId: Int) {
        // Reapplies the text at once, so the new id shows without waiting for a preference change.
        this.resId = resId
        setLanguageData()
    }
}
