/*
 * A circular contact avatar that shows a Glide-loaded photo, or the person's initials on a name
 * background, or a default user image, and reports its phone number on touch. The image and text
 * children are built once in init and stacked to fill the layout. setAvatar then picks one of them
 * by toggling visibility. setPhoneNumber and phoneClickResult must be set by the caller before
 * touches can report anything useful.
 */
package com.pritebex.androidphonelauncherpro.custom

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.pritebex.androidphonelauncherpro.R
import java.util.Locale

class AvatarMessage : RelativeLayout {
    var phoneNumber: String? = null
        private set
    private var avatarImage: ImageView? = null
    private var nameText: TextView? = null
    var phoneClickResult: PhoneClickResult? = null

    constructor(context: Context) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    fun setPhoneNumber(phoneNumber: String?) {
        this.phoneNumber = phoneNumber
    }

    private fun initViews() {
        avatarImage = ImageView(context)
        nameText = TextView(context)
        val typeface = Typeface.createFromAsset(context.assets, "fonts/SpotMono_1.otf")
        nameText!!.typeface = typeface
        nameText!!.gravity = Gravity.CENTER
        nameText!!.setTextColor(Color.WHITE)
        // The initial size is 7% of screen width, e.g. 1080 px wide gives 75.6 px; setTextSize can
        // replace it later.
        nameText!!.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources.displayMetrics.widthPixels.toFloat() * 7 / 100
        )
        // Both children fill the whole layout, so only visibility decides which one is seen.
        addView(avatarImage, LayoutParams(-1, -1))
        addView(nameText, LayoutParams(-1, -1))
    }

    /**
     * Picks the first case that applies: a non-empty avatarUrl wins, otherwise non-empty
     * firstWords gives initials, otherwise the default user image is shown.
     */
    fun setAvatar(avatarUrl: String?, firstWords: String?) {
        if (avatarUrl != null && avatarUrl.isNotEmpty()) {
            avatarImage?.visibility = VISIBLE
            nameText?.visibility = GONE
            try {
                if (avatarImage != null) {
                    // The image is loaded at 200x200, fitted inside with CenterInside, then cut to
                    // a circle.
                    Glide.with(context)
                        .load(Uri.parse(avatarUrl))
                        .override(200, 200)
                        .apply(
                            RequestOptions().transform(
                                MultiTransformation(
                                    CenterInside(),
                                    CircleCrop()
                                )
                            )
                        )
                        .into(avatarImage!!)
                }
            } catch (e: IllegalArgumentException) {
                // If the Glide call throws IllegalArgumentException, the default user image is
                // shown instead.
                avatarImage?.visibility = VISIBLE
                nameText?.visibility = GONE
                avatarImage?.setImageResource(R.mipmap.other_user)
            }
        } else if (firstWords != null && firstWords.isNotEmpty()) {
            avatarImage?.visibility = GONE
            nameText?.visibility = VISIBLE
            nameText?.setBackgroundResource(R.mipmap.bg_name_msg)
            if (nameText != null) {
                // Up to two upper-cased initials of the words, "#" when there are none
                var letters = "#"
                if (firstWords.isNotEmpty()) {
                    // Splitting on single spaces keeps empty pieces between repeated spaces, so
                    // empty words are skipped below. A string of only spaces drops to an empty
                    // array, and "#" stays.
                    val words = firstWords.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (words.isNotEmpty()) {
                        val builder = StringBuilder()
                        for (word in words) {
                            if (word.isNotEmpty()) {
                                builder.append(word[0])
                            }
                            // Stops after two initials, e.g. "john ronald smith" gives "JR", a
                            // single word "anna" gives "A", and "  x" gives "X".
                            if (builder.length == 2) {
                                break
                            }
                        }
                        if (builder.isNotEmpty()) {
                            letters = builder.toString().uppercase(Locale.getDefault())
                        }
                    }
                }
                nameText!!.text = letters
            }
        } else {
            avatarImage?.visibility = VISIBLE
            nameText?.visibility = GONE
            avatarImage?.setImageResource(R.mipmap.other_user)
        }
    }

    interface PhoneClickResult {
        fun onPhoneClick(phoneNumber: String?)
    }

    /**
     * The phone number (possibly null) is reported for each touch event, before the default
     * handling runs.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        phoneClickResult?.onPhoneClick(phoneNumber)
        return super.onTouchEvent(event)
    }

    fun setTextSize(fontSize: Float) {
        nameText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize)
    }

    /**
     * This init block comes after the property initializers, so the views created by initViews are
     * not reset to null by those initializers.
     */
    init {
        initViews()
    }
}
