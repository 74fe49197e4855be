/*
 * Builds the feedback screen. onCreate inflates the layout, pads the root for the system bars,
 * looks up the back button, five option rows and cards, the input, the submit, share and caption
 * views, and then wires their clicks. Each clickable view gets its own listener instance with an
 * integer tag, so one listener type can tell the sources apart. The helper methods act only on
 * views found in onCreate and are not called from this file; before onCreate their safe calls see
 * null fields and do nothing.
 */
package com.pritebex.androidphonelauncherpro.act

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.enableEdgeToEdge
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import app.click.TaggedClickListener
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act2.BaseActivity
import com.pritebex.androidphonelauncherpro.adApi.RatingManager
import com.pritebex.androidphonelauncherpro.utils.ConstMy

class FeedbackActivity : BaseActivity() {

    /**
     * View fields start null and are filled by findViewById in onCreate. Every later use goes
     * through ?., so an id missing from the layout leaves that control without a listener or color
     * instead of throwing.
     */
    var backButton: ImageView? = null
    var optionLayout1: LinearLayout? = null
    var optionLayout2: LinearLayout? = null
    var optionLayout3: LinearLayout? = null
    var optionLayout4: LinearLayout? = null
    var optionLayout5: LinearLayout? = null
    var optionCard1: RelativeLayout? = null
    var optionCard2: RelativeLayout? = null
    var optionCard3: RelativeLayout? = null
    var optionCard4: RelativeLayout? = null
    var optionCard5: RelativeLayout? = null
    var shareLayout: RelativeLayout? = null
    var feedbackInput: EditText? = null
    var submitText: TextView? = null
    var captionOne: TextView? = null
    var captionTwo: TextView? = null
    var captionThree: TextView? = null
    var captionFour: TextView? = null
    var defaultRating = 5
    var hintText: TextView? = null


    @SuppressLint("InlinedApi", "UseKtx")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_act_feedback)

        // Runs after setContentView, so the layout is already in place when the shared setup is
        // called.
        ConstMy.setupActivity(this)

        // enableEdgeToEdge lets content draw under the status and navigation bars. This listener
        // pads the root view by the system-bar insets so the controls stay clear of those bars. It
        // returns the insets unconsumed so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v: View?, insets: WindowInsetsCompat ->
            val systemBars: Insets =
                insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // The listener is attached to R.id.main, so v is that view here, which the !! relies
            // on.
            v!!.setPadding(
                systemBars.left,
                systemBars.top,
                systemBars.right,
                systemBars.bottom
            )
            insets
        }

        // Read once here and handed to the share listener below, which is the only listener that
        // receives it.
        val name = getString(R.string.app_name)

        backButton = findViewById(R.id.backButton)
        optionLayout1 = findViewById(R.id.optionLayout1)
        optionLayout2 = findViewById(R.id.optionLayout2)
        optionLayout3 = findViewById(R.id.optionLayout3)
        optionLayout4 = findViewById(R.id.optionLayout4)
        optionLayout5 = findViewById(R.id.optionLayout5)
        optionCard1 = findViewById(R.id.optionCard1)
        optionCard2 = findViewById(R.id.optionCard2)
        optionCard3 = findViewById(R.id.optionCard3)
        optionCard4 = findViewById(R.id.optionCard4)
        optionCard5 = findViewById(R.id.optionCard5)
        shareLayout = findViewById(R.id.shareLayout)
        feedbackInput = findViewById(R.id.feedbackInput)
        submitText = findViewById(R.id.submitText)
        captionOne = findViewById(R.id.captionOne)
        captionTwo = findViewById(R.id.captionTwo)
        captionThree = findViewById(R.id.captionThree)
        captionFour = findViewById(R.id.captionFour)
        hintText = findViewById(R.id.hintText)

        // Set as soon as the screen is created, before any button is pressed.
        RatingManager.promptShown = true


        // The second argument identifies the control: 0 for back, 1 to 5 for the option rows in
        // order, and 6 for submit. The share area below instead uses TaggedClickListener with tag
        // 9 and the app name.
        backButton?.setOnClickListener(FeedbackButtonClickListener(this, 0))
        optionLayout1?.setOnClickListener(FeedbackButtonClickListener(this, 1))
        optionLayout2?.setOnClickListener(FeedbackButtonClickListener(this, 2))
        optionLayout3?.setOnClickListener(FeedbackButtonClickListener(this, 3))
        optionLayout4?.setOnClickListener(FeedbackButtonClickListener(this, 4))
        optionLayout5?.setOnClickListener(FeedbackButtonClickListener(this, 5))
        submitText?.setOnClickListener(FeedbackButtonClickListener(this, 6))

        // ===== shareLayout =====
        shareLayout?.setOnClickListener(TaggedClickListener(9, this, name))
    }


    override fun onRestart() {
        super.onRestart()
    }


    // Функция для безопасного захвата фокуса
    fun safeRequestFocus(view: View?) {
        // Проверка: view не должен быть null, должен быть прикреплён к окну,
        // видимым и ещё не должен иметь фокус
        if (view?.isAttachedToWindow == true && view.visibility == View.VISIBLE && !view.isFocused) {
            // An INVISIBLE or GONE view, a detached view, or one that already has focus gets no
            // call. The Boolean result of requestFocus is discarded.
            view.requestFocus()
        }
    }

    // Resets the option cards' tint and the captions' text color
    @SuppressLint("ResourceAsColor")
    fun applyThemeColors() {

        // All five cards get the same def_beach_70 tint, and every caption plus the hint get one
        // shared text color. Calling this after a single card was recolored therefore returns all
        // of them to one uniform look.
        optionCard1?.backgroundTintList =
            ColorStateList.valueOf(resources.getColor(R.color.def_beach_70))
        optionCard2?.backgroundTintList =
            ColorStateList.valueOf(resources.getColor(R.color.def_beach_70))
        optionCard3?.backgroundTintList =
            ColorStateList.valueOf(resources.getColor(R.color.def_beach_70))
        optionCard4?.backgroundTintList =
            ColorStateList.valueOf(resources.getColor(R.color.def_beach_70))
        optionCard5?.backgroundTintList =
            ColorStateList.valueOf(resources.getColor(R.color.def_beach_70))
        // parseColor reads the string as ARGB, so the leading 80 is the alpha byte, which gives
        // half-transparent black text.
        captionOne?.setTextColor(Color.parseColor("#80000000"))
        captionTwo?.setTextColor(Color.parseColor("#80000000"))
        captionThree?.setTextColor(Color.parseColor("#80000000"))
        captionFour?.setTextColor(Color.parseColor("#80000000"))
        hintText?.setTextColor(Color.parseColor("#80000000"))
    }

    companion object {
        const val ZERO_VALUE = 0

    }
}
