/*
 * Draws a numeric lock-screen keypad with black keys and collects a code of fixed length. The
 * constructor lays out ten digit keys around an invisible anchor. Above them it puts a status line
 * with a row of dots, and below them an action label. Key taps go to onClick, which turns the
 * key's id into a digit and appends it to mPass. It updates the dots and, once passSize digits are
 * in, passes the string to the ViewPassResult. setPassSize and setViewPassResult must both be
 * called before any digit is accepted.
 */
package com.pritebex.androidphonelauncherpro.ui.custom

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.StateListDrawable
import android.util.TypedValue.COMPLEX_UNIT_PX
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.datastore.preferences.protobuf.a_2

import app.click.CommonUtils
import app.click.IndexedClickListener
import app.click.TaggedClickListener

import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act.LockScreenActivity
import com.pritebex.androidphonelauncherpro.custom.TextM
import com.pritebex.androidphonelauncherpro.view.lockscreen.custom.ViewDot
import com.pritebex.androidphonelauncherpro.view.lockscreen.custom.ViewPassResult

class ViewPadNumberBlack(activity: LockScreenActivity) : RelativeLayout(activity), View.OnClickListener {
    companion object {
        /**
         * While passSize is 0, onClick returns at the length check, because an empty mPass already
         * equals it.
         */
        const val defaultValue = 0
    }

    /**
     * Digits entered so far. Only setPassSize empties it, so once it is full, every further tap is
     * ignored until the size is set again.
     */
    @JvmField val mPass: StringBuilder = StringBuilder()
    @JvmField val mTvStatus: TextM
    @JvmField val mViewDot: ViewDot
    @JvmField val mTvAction: TextM
    @JvmField var resultKey: ViewPassResult? = null
    @JvmField var passSize = defaultValue

    init {
        setOnClickListener(IndexedClickListener(1))
        // All sizes are fractions of the screen width: on a 1080 px screen, keys are 205 px square
        // (1080*19/100), the margin is 45 and the anchor is 83 px wide.
        val width = resources.displayMetrics.widthPixels
        val b1: Int = width * 19 / 100
        val margin = width / 24
        val defSize: Int = width / 13
        var lp: RelativeLayout.LayoutParams
        // The invisible anchor has id 22 and is centred, a quarter of the width tall; key five is
        // pinned to its bottom edge, so the whole grid moves with it.
        val view5: View = View(activity)
        view5.setId(22)
        lp =
            RelativeLayout.LayoutParams(defSize, width * 25 / 100)
        lp.addRule(CENTER_IN_PARENT)
        addView(view5, lp)
        val v5: ImageView = createKeyView(105, R.drawable.ic_lock_key_five)
        lp = a_2.e(b1, b1, CENTER_HORIZONTAL)
        lp.addRule(ALIGN_BOTTOM, view5.getId())
        // Key five's top and bottom margins, width/24 each, space the middle row from the rows
        // placed ABOVE and BELOW it.
        lp.setMargins(defSize, margin, defSize, margin)
        addView(v5, lp)
        val v4: ImageView = createKeyView(104, R.drawable.ic_lock_key_four)
        lp = LayoutParams(b1, b1)
        CommonUtils.alignToView(v5, lp, START_OF, ALIGN_TOP)
        addView(v4, lp)
        val v6: ImageView = createKeyView(106, R.drawable.ic_lock_key_six)
        lp = LayoutParams(b1, b1)
        CommonUtils.alignToView(v5, lp, END_OF, ALIGN_TOP)
        addView(v6, lp)
        val v2: ImageView = createKeyView(102, R.drawable.ic_lock_key_two)
        lp = a_2.e(b1, b1, CENTER_HORIZONTAL)
        lp.addRule(ABOVE, v5.getId())
        addView(v2, lp)
        val v1: ImageView = createKeyView(101, R.drawable.ic_lock_key_one)
        lp = LayoutParams(b1, b1)
        CommonUtils.alignToView(v5, lp, START_OF, ABOVE)
        addView(v1, lp)
        val v3: ImageView = createKeyView(103, R.drawable.ic_lock_key_three)
        lp = LayoutParams(b1, b1)
        CommonUtils.alignToView(v5, lp, END_OF, ABOVE)
        addView(v3, lp)
        val v8: ImageView = createKeyView(108, R.drawable.ic_lock_key_eight)
        lp = a_2.e(b1, b1, CENTER_HORIZONTAL)
        lp.addRule(BELOW, v5.getId())
        addView(v8, lp)
        val v7: ImageView = createKeyView(107, R.drawable.ic_lock_key_seven)
        lp = LayoutParams(b1, b1)
        CommonUtils.alignToView(v5, lp, START_OF, BELOW)
        addView(v7, lp)
        val v9: ImageView = createKeyView(109, R.drawable.ic_lock_key_nine)
        lp = LayoutParams(b1, b1)
        CommonUtils.alignToView(v5, lp, END_OF, BELOW)
        addView(v9, lp)
        // Key ids run from 100 to 109, so onClick subtracts 100 to get the digit; zero sits alone
        // under eight, with an extra top margin.
        val v0: ImageView = createKeyView(100, R.drawable.ic_lock_key_zero)
        lp = a_2.e(b1, b1, CENTER_HORIZONTAL)
        lp.addRule(BELOW, v8.getId())
        lp.setMargins(0, margin, 0, 0)
        addView(v0, lp)

        val boxView = LinearLayout(activity)
        boxView.orientation = LinearLayout.VERTICAL
        boxView.gravity = Gravity.CENTER
        // The status box fills all the space above the top key row and centres the prompt and the
        // dots.
        lp = LayoutParams(-1, -1)
        lp.addRule(ABOVE, v2.getId())
        lp.setMargins(0, 0, 0, width / 50)
        addView(boxView, lp)
        mTvStatus = TextM(activity)
        mTvStatus.setTextColor(Color.BLACK)
        mTvStatus.setTextSize(
            COMPLEX_UNIT_PX,
            width * 4.8f / 100
        )
        mTvStatus.setText(R.string.tv_grf_placehoder_draw_pattern)
        val box0Lay = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        box0Lay.setMargins(0, 0, 0, width / 36)
        boxView.addView(mTvStatus, box0Lay)
        mViewDot = ViewDot(activity)
        mViewDot.setDark(true)
        boxView.addView(mViewDot, -1, LayoutParams.WRAP_CONTENT)

        mTvAction = TextM(activity)
        mTvAction.setText(R.string.cancel)
        mTvAction.setTextColor(Color.BLACK)
        mTvAction.setTextSize(COMPLEX_UNIT_PX, width * 3.4f / 100)
        mTvAction.setGravity(Gravity.CENTER)
        // The action label sits at the bottom edge, beside key five's column. It reads cancel
        // while mPass is empty and delete after the first digit, and its taps go to a separate
        // listener, not to onClick.
        lp = RelativeLayout.LayoutParams(b1, b1)
        lp.addRule(END_OF, v5.getId())
        lp.addRule(ALIGN_PARENT_BOTTOM)
        lp.setMargins(0, 0, 0, width * 6 / 100)
        addView(mTvAction, lp)
        mTvAction.setOnClickListener(TaggedClickListener(0, activity, this))
    }

    fun createKeyView(id: Int, icon: Int): ImageView {
        val v = ImageView(context)
        v.setImageResource(icon)
        v.setId(id)
        v.setColorFilter(Color.BLACK)
        // The empty state set matches any state, and StateListDrawable uses the first match, so
        // the pressed background must be added before it.
        val drawable = StateListDrawable()
        drawable.setExitFadeDuration(400)
        drawable.addState(
            intArrayOf(android.R.attr.state_pressed),
            resources.getDrawable(R.drawable.bg_key_press_ios_black)
        )
        drawable.addState(intArrayOf(), resources.getDrawable(R.drawable.bg_key_ios_black))
        v.setBackground(drawable)
        v.setOnClickListener(this)
        return v
    }

    @SuppressLint("NonConstantResourceId")
    override fun onClick(v: View) {
        // With no receiver, the tap is dropped and nothing is stored.
        if (null == resultKey) {
            return
        }
        if (mPass.length == passSize) {
            return
        }
        // Key id 107 gives 7, which is appended as the character '7'.
        val numberKey = v.id - 100
        mPass.append(numberKey)
        // The first digit switches the label to delete; setPassSize switches it back to cancel.
        if (mPass.length == 1) {
            mTvAction.setText(R.string.delete)
        }
        mViewDot!!.setNumber(mPass.length)
        // The code goes to the receiver once, since later taps stop at the length check above.
        if (mPass.length == passSize) {
            if (null != resultKey) {
                resultKey!!.onPassEntered(mPass.toString())
            }
        }
    }

    /**
     * Starts a new entry: it sets the expected length, resizes the dot row, empties mPass and
     * resets the label; with size 4, the fourth tap calls onPassEntered.
     */
    fun setPassSize(size: Int) {
        this.passSize = size
        mViewDot.setSize(size)
        mPass.delete(0, mPass.length)
        mTvAction.setText(R.string.cancel)
    }

    fun setTextStatus(strId: Int) {
        mTvStatus.setText(strId)
    }

    fun setViewPassResult(resultKey: ViewPassResult?) {
        this.resultKey = resultKey
    }
}
