/*
 * Full-screen loading dialog that shows either a static layout or a Lottie animation with changing
 * captions, chosen by MyShare.getFirstLoadLottie. In the animated case, animateText fades the
 * current caption out while sliding it up by its own height. It then places the next caption
 * below, slides it in while it fades in, and calls itself again when that ends, so messageIndex
 * goes up once per cycle. Setting text before the dialog is created replaces the title view's
 * text.
 */
package com.pritebex.androidphonelauncherpro.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.utils.MyShare

@Suppress("DEPRECATION")
class DialogLoad(context: Context) : BaseDialog(context) {
    companion object {
        const val DEFAULT_INDEX = 0
    }

    var animatedText: TextView? = null
    var messages: Array<String>? = null
    /**
     * The index is never reset here, so another animateText call goes on from where the last cycle
     * stopped.
     */
    var messageIndex = DEFAULT_INDEX
    var titleView: TextView? = null
    var text: String? = null

    fun animateText() {
        animatedText?.text = messages?.get(messageIndex)

        val fadeOut = ObjectAnimator.ofFloat(animatedText, "alpha", 1f, 0f).apply {
            duration = 1500
        }

        // The slide distance is the text view's own height, so the caption moves up by exactly one
        // box of its size.
        val deg1 = animatedText?.height?.toFloat()!!
        val translateUp =
            ObjectAnimator.ofFloat(animatedText, "translationY", 0f, -deg1).apply {
                duration = 1500
            }

        fadeOut.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // With the four messages set in onCreate, cycles show indexes 0, 1, 2 and 3. After
                // index 3 fades out, the index becomes 4, which is not less than 4, so the else
                // branch brings the last caption back at full alpha in its resting place.
                if (++messageIndex < messages?.size!!) {
                    animatedText?.text = messages?.get(messageIndex)
                    val deg2 = animatedText?.height?.toFloat()!!
                    // The text starts one height below its resting place, matching the start value
                    // of translateIn, so it slides upward into view.
                    if (animatedText != null) {
                        (animatedText as View).translationY = deg2
                    }

                    val fadeIn = ObjectAnimator.ofFloat(animatedText, "alpha", 0f, 1f)
                        .apply { duration = 1500 }
                    val translateIn = ObjectAnimator.ofFloat(
                        animatedText,
                        "translationY",
                        animatedText?.height?.toFloat()!!,
                        0f
                    )
                        .apply { duration = 1500 }

                    AnimatorSet().apply {
                        playTogether(fadeIn, translateIn)
                        interpolator = DecelerateInterpolator()
                        start()
                        // When the fade-in ends, a new animateText call starts the next fade-out
                        // with the caption now showing.
                        addListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                animateText()
                            }
                        })
                    }
                } else {
                    animatedText?.text = messages?.get(messages!!.size - 1)
                    animatedText?.alpha = 1f
                    animatedText?.translationY = 0f
                }
            }
        })

        AnimatorSet().apply {
            playTogether(fadeOut, translateUp)
            interpolator = DecelerateInterpolator()
            start()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_load)

        messages = arrayOf(
            "Setting up...",
            "Applying Your Preferences...",
            "Almost there...",
            "Tap to Explore OS Experience"
        )

        // -1 is MATCH_PARENT for both width and height, so the dialog fills the screen.
        window?.setLayout(-1, -1)
        window?.setGravity(Gravity.CENTER)
        titleView = findViewById<View>(R.id.my_txt) as TextView
        val animationView: LottieAnimationView = findViewById(R.id.animation_view)
        val layoutRoot: LinearLayout = findViewById(R.id.layout_root)
        animatedText = findViewById(R.id.animated_text)
        // A stored value of 1 shows the static layout with no captions; any other value plays the
        // animation and the caption sequence.
        if (MyShare.getFirstLoadLottie(getContext()) == 1) {
            animationView.visibility = View.GONE
            animatedText?.visibility = View.GONE
            layoutRoot.visibility = View.VISIBLE
        } else {
            // setContentView has already run, so animatedText is found before the first cycle
            // starts.
            animateText()
            animatedText?.visibility = View.VISIBLE
            animationView.visibility = View.VISIBLE
            layoutRoot.visibility = View.GONE
        }

        this.window
            ?.decorView
            ?.systemUiVisibility = 5632
        // Applied last, so a caller's text replaces whatever the layout puts in the title view.
        text?.let {
            titleView?.text = it
        }
    }
}
