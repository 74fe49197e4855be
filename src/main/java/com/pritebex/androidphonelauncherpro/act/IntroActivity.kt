/*
 * Runs a four-page introduction tour with a row of four indicator cards and a Lottie animation per
 * page. onCreate binds the views, fills titles and subtitles from string resources, shows page 0
 * and attaches the click listeners. showNextPage advances pageIndex and calls slideCards, which
 * moves a blue highlight to the next card. titles, subtitles and animationResIds are all read with
 * the same pageIndex, so they must stay equal in length and matching in order. On the last page
 * the next button is hidden, completion may be stored under CHECK_FIRST, and an interstitial is
 * requested.
 */
package com.pritebex.androidphonelauncherpro.act

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.cardview.widget.CardView
import androidx.core.view.ViewCompat
import com.airbnb.lottie.LottieAnimationView
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act2.BaseActivity
import com.pritebex.androidphonelauncherpro.adApi.UnifiedHelper
import com.pritebex.androidphonelauncherpro.other.Storage
import com.pritebex.androidphonelauncherpro.utils.ConfigUtils
import com.pritebex.androidphonelauncherpro.utils.ConstMy
import com.pritebex.androidphonelauncherpro.utils.myyandexai.NativeSmallYandex
import com.pritebex.androidphonelauncherpro.utils.myyandexai.ScreenIntentHandler

class IntroActivity : BaseActivity() {
    var titleText: TextView? = null
    var subtitleText: TextView? = null
    /**
     * Resolved lazily on first access, so it must not be read before setContentView in onCreate.
     */
    private val nextButton by lazy { findViewById<TextView>(R.id.button) }
    var actionText: TextView? = null
    var backButton: ImageView? = null
    var animationView: LottieAnimationView? = null
    var pageIcon: ImageView? = null
    /**
     * Holds the four indicator cards in page order once onCreate assigns them; until then it is
     * empty, so slideCards must not run before onCreate.
     */
    private var cardViews: List<CardView> = ArrayList()
    /**
     * Index of the card currently coloured blue; slideCards only moves it by one and keeps it
     * within 0..cardViews.size - 1.
     */
    private var cardIndex = 0
    /**
     * Copied from the "how" extra; a value of 1 keeps the next button hidden on every page and
     * makes the last step call finish().
     */
    private var entryMode = 0
    /**
     * Shared index into titles, subtitles and animationResIds for the page on screen.
     */
    var pageIndex = START_PAGE

    /**
     * One animation per page in page order; its size must equal titles.size or indexing in
     * showNextPage goes out of bounds.
     */
    val animationResIds = listOf(
        R.raw.lottie1,
        R.raw.lottie2,
        R.raw.lottie3,
        R.raw.lottie4
    )

    /**
     * Empty until onCreate fills it; showNextPage treats titles.size - 1 as the last page index.
     */
    val titles = mutableListOf<String>()
    val subtitles = mutableListOf<String>()

    companion object {
        const val START_PAGE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_into)
        ConstMy.setup(this)
        val mainView: View = findViewById(R.id.main)
        ViewCompat.setOnApplyWindowInsetsListener(
            mainView,
            MultiListenerHandler(
                15
            )
        )

        subtitleText = findViewById(R.id.subtitle)
        titleText = findViewById(R.id.title)
        actionText = findViewById(R.id.actionText)
        backButton = findViewById(R.id.backButton)
        animationView = findViewById(R.id.animationView)
        pageIcon = findViewById(R.id.icon)
        cardViews = listOf(
            findViewById(R.id.card1),
            findViewById(R.id.card2),
            findViewById(R.id.card3),
            findViewById(R.id.card4)
        )
        // The first card starts highlighted; slideCards later fades the current card from BLUE, so
        // this starting colour keeps the fade consistent.
        cardViews[cardIndex].setCardBackgroundColor(Color.BLUE)

        // Any exception while showing the native ad is swallowed, so the tour still appears when
        // ad loading fails.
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
        // Both lists must be filled before the reads below, otherwise titles[pageIndex] throws on
        // an empty list.
        titles.add(getString(R.string.intro_heading1))
        titles.add(getString(R.string.intro_heading2))
        titles.add(getString(R.string.intro_heading3))
        titles.add(getString(R.string.intro_heading4))
        subtitles.add(getString(R.string.intro_subheading1))
        subtitles.add(getString(R.string.intro_subheading2))
        subtitles.add(getString(R.string.intro_subheading3))
        subtitles.add(getString(R.string.intro_subheading4))

        titleText?.text = titles[pageIndex]
        subtitleText?.text = subtitles[pageIndex]
        animationView?.setAnimation(animationResIds[pageIndex])
        pageIcon?.setOnClickListener(
            IntroClickListener(
                this,
                1
            )
        )
        actionText?.setOnClickListener(
            IntroClickListener(
                this,
                2
            )
        )
        // The back button stays hidden on page 0; showNextPage makes it visible after the first
        // advance.
        backButton?.visibility = View.INVISIBLE
        backButton?.setOnClickListener(
            IntroClickListener(
                this,
                3
            )
        )
        // Defaults to 0 when the extra is absent, which shows the next button.
        entryMode = intent.getIntExtra("how", 0)
        if (entryMode == 1) {
            nextButton.visibility = View.GONE
        } else {
            nextButton.visibility = View.VISIBLE
        }

        nextButton.setOnClickListener(
            IntroClickListener(
                this,
                0
            )
        )
        ConfigUtils.fetchRemoteConfig(applicationContext)
    }

    /**
     * Example with four pages: calls at pageIndex 0, 1 and 2 move to pages 1, 2 and 3 with a
     * slide-in of the text. A call at pageIndex 3 takes the last-page branch and does not change
     * pageIndex.
     */
    fun showNextPage() {
        backButton?.visibility = View.VISIBLE
        if (pageIndex == titles.size - 1) {
            nextButton.visibility = View.GONE
            // finish() does not return from this method, so the steps below still run in this
            // mode.
            if (entryMode == 1) {
                finish()
            }
            // The flag is written only when the splash tour is disabled; LanguageActivity reads
            // the same CHECK_FIRST key to choose its first-run behaviour.
            if (MyLauncherApp.isSplashTourDisabled()) {
                // Mark the first-run flow as completed
                val boolean = Storage(this)
                val first = boolean.editor
                first.putBoolean("CHECK_FIRST", true)
                first.commit()
            }
            ScreenIntentHandler.showInterstitial(this, IntroNavigationListener(this, 1))
        } else {
            // The cards move before pageIndex changes; cardIndex and pageIndex start at 0 and each
            // grows by one per forward step, so they stay in step.
            slideCards(true)
            if (entryMode == 1) {
                nextButton.visibility = View.GONE
            } else {
                nextButton.visibility = View.VISIBLE
            }
            // Incremented before the lists are read; this branch runs only while pageIndex <
            // titles.size - 1, so the new value is at most 3.
            pageIndex++
            titleText?.text = titles[pageIndex]
            subtitleText?.text = subtitles[pageIndex]
            animationView?.setAnimation(animationResIds[pageIndex])
            // The text starts 60 px to the right and glides back to its place over 500 ms, slowing
            // toward the end.
            val titleAnim = ObjectAnimator.ofFloat(titleText, "translationX", 60f, 0f)
            val subtitleAnim = ObjectAnimator.ofFloat(subtitleText, "translationX", 60f, 0f)
            titleAnim.interpolator = DecelerateInterpolator()
            subtitleAnim.interpolator = DecelerateInterpolator()
            titleAnim.duration = 500
            subtitleAnim.duration = 500
            AnimatorSet().apply {
                playTogether(titleAnim, subtitleAnim)
                start()
            }

            // On reaching the final page, the icon and action text switch to the completion state.
            if (pageIndex == titles.size - 1) {
                pageIcon?.setImageResource(R.drawable.tour999)
                actionText?.text = getString(R.string.complete_tour)
            }
        }
        // Hides the next button on the last page whichever branch ran above.
        try {
            if (pageIndex == titles.size - 1)
                nextButton.visibility = View.GONE

        } catch (_: Exception) {
        }
    }


    /**
     * Moves the highlight one card forward or back; at either end it does nothing. Example,
     * forward from cardIndex 0: card1 slides from 0 to 60 px while card2 comes in from -60 px.
     * card1 fades BLUE to TRANSPARENT and card2 goes WHITE to BLUE. The radii change 15 to 5 and 5
     * to 15, all over 500 ms, and then cardIndex becomes 1.
     */
    fun slideCards(forward: Boolean) {
        if (forward) {
            if (cardIndex < cardViews.size - 1) {
                val current = cardViews[cardIndex]
                val next = cardViews[cardIndex + 1]
                val currentSlideOut = ObjectAnimator.ofFloat(current, "translationX", 0f, 60f)
                val nextSlideIn = ObjectAnimator.ofFloat(next, "translationX", -60f, 0f)
                currentSlideOut.interpolator = DecelerateInterpolator()
                nextSlideIn.interpolator = DecelerateInterpolator()
                currentSlideOut.duration = 500
                nextSlideIn.duration = 500
                val unselectCurrentColor =
                    ValueAnimator.ofArgb(Color.BLUE, Color.TRANSPARENT).apply {
                        // The colour is applied through setCardBackgroundColor, so each animated
                        // ARGB value is pushed to the card from this update listener.
                        addUpdateListener { current.setCardBackgroundColor(it.animatedValue as Int) }
                    }
                val selectNextColor = ValueAnimator.ofArgb(Color.WHITE, Color.BLUE).apply {
                    addUpdateListener { next.setCardBackgroundColor(it.animatedValue as Int) }
                }
                unselectCurrentColor.duration = 500
                selectNextColor.duration = 500
                // The "radius" property is driven through the card's radius setter, so the corners
                // animate along with the colour.
                val shrinkCurrent = ObjectAnimator.ofFloat(current, "radius", 15f, 5f)
                val expandNext = ObjectAnimator.ofFloat(next, "radius", 5f, 15f)
                shrinkCurrent.duration = 500
                expandNext.duration = 500
                AnimatorSet().apply {
                    playTogether(
                        currentSlideOut, nextSlideIn,
                        unselectCurrentColor, selectNextColor,
                        shrinkCurrent, expandNext
                    )
                    start()
                }
                // The index moves as soon as the animation starts, not when it ends, so a quick
                // second call animates from the new card while the first set still runs.
                cardIndex++
            }
        } else {
            // Mirror of the forward case with the directions reversed: the current card slides out
            // to -60 px and the previous one comes in from +60 px.
            if (cardIndex > 0) {
                val current = cardViews[cardIndex]
                val previous = cardViews[cardIndex - 1]
                val currentSlideOut = ObjectAnimator.ofFloat(current, "translationX", 0f, -60f)
                val prevSlideIn = ObjectAnimator.ofFloat(previous, "translationX", 60f, 0f)
                currentSlideOut.interpolator = DecelerateInterpolator()
                prevSlideIn.interpolator = DecelerateInterpolator()
                currentSlideOut.duration = 500
                prevSlideIn.duration = 500
                val unselectCurrentColor =
                    ValueAnimator.ofArgb(Color.BLUE, Color.TRANSPARENT).apply {
                        addUpdateListener { current.setCardBackgroundColor(it.animatedValue as Int) }
                    }
                val selectPrevColor = ValueAnimator.ofArgb(Color.WHITE, Color.BLUE).apply {
                    addUpdateListener { previous.setCardBackgroundColor(it.animatedValue as Int) }
                }
                unselectCurrentColor.duration = 500
                selectPrevColor.duration = 500
                val shrinkCurrent = ObjectAnimator.ofFloat(current, "radius", 15f, 5f)
                val expandPrev = ObjectAnimator.ofFloat(previous, "radius", 5f, 15f)
                shrinkCurrent.duration = 500
                expandPrev.duration = 500
                AnimatorSet().apply {
                    playTogether(
                        currentSlideOut, prevSlideIn,
                        unselectCurrentColor, selectPrevColor,
                        shrinkCurrent, expandPrev
                    )
                    start()
                }
                cardIndex--
            }
        }
    }
}
