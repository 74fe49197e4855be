/*
 * Builds a numeric PIN pad for the lock screen from image buttons and two text views. It collects
 * tapped digits into a buffer and reports the finished code, or a cancel, to a ViewPassResult
 * listener. The digit buttons carry ids 100 to 109, and onClick turns a tap back into its digit by
 * subtracting 100. Setting passSize clears the buffer and tells the dot indicator how many dots to
 * show, and it must be set above zero before any digit is accepted. updateLayout removes and
 * re-adds every child with new rules, and init calls it once with true.
 */
package com.pritebex.androidphonelauncherpro.view.lockscreen.custom

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.StateListDrawable
import android.util.StateSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.custom.TextM
import com.pritebex.androidphonelauncherpro.service.ServiceControl
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils

/**
 * Implements OnClickListener itself so every digit button made by createButton shares the one
 * onClick below.
 */
class ViewPadNumber(context: ServiceControl) : RelativeLayout(context), View.OnClickListener {
    /**
     * Holds lockIcon and titleColumn only in the false branch of updateLayout; the true branch
     * attaches those two views to this layout directly.
     */
    val column: LinearLayout
    val lockIcon: ImageView
    val buttonDigit5: ImageView
    val buttonDigit4: ImageView
    val buttonDigit6: ImageView
    val buttonDigit2: ImageView
    val buttonDigit1: ImageView
    val buttonDigit3: ImageView
    val buttonDigit8: ImageView
    val buttonDigit7: ImageView
    val buttonDigit9: ImageView
    val buttonDigit0: ImageView
    /**
     * Vertical stack with statusText above dotIndicator, centred inside whatever space its parent
     * gives it.
     */
    val titleColumn: LinearLayout
    val statusText: TextM
    val dotIndicator: ViewDot
    val actionText: TextM
    /**
     * Invisible anchor that the digit grid is positioned around in both arrangements; its size
     * sets the gap it leaves between keys.
     */
    val spacer: View

    var viewPassResult: ViewPassResult? = null
        set(value) {
            field = value
        }
    /**
     * Digits typed so far, in tap order; its length drives the dot count and is capped by
     * passSize.
     */
    val inputBuffer = StringBuilder()
    /**
     * Changing the expected length resets the entry: the dots are resized, typed digits are
     * dropped and the action label returns to its empty-buffer text.
     */
    var passSize = 0
        get() = field
        set(value) {
            field = value
            dotIndicator.setSize(value)
            inputBuffer.delete(0, inputBuffer.length)
            actionText.setText(R.string.delete)
        }

    init {
        // Consumes clicks so they don't reach the views behind the pad
        setOnClickListener { }
        // Every text size and margin here and in updateLayout is a fraction of the screen's short
        // side; on a 1080 px side the status text is 4.8% of it, about 51.8 px, and its bottom
        // margin is 1080 / 36 = 30 px.
        val size = OtherUtils.getScreenShortSide(context)
        column = LinearLayout(context)
        column.orientation = LinearLayout.VERTICAL
        column.gravity = Gravity.CENTER_HORIZONTAL
        lockIcon = ImageView(context)
        // Fixed ids let RelativeLayout rules refer to these views, and they stay clear of the
        // digit ids 100 to 109 that onClick depends on.
        lockIcon.id = 23
        lockIcon.setImageResource(R.drawable.key_pass)
        spacer = View(getContext())
        spacer.id = 22
        // Each id is 100 plus the digit its drawable shows, so onClick can recover the digit as id
        // - 100, e.g. 107 gives 7.
        buttonDigit5 = createButton(105, R.drawable.key5)
        buttonDigit4 = createButton(104, R.drawable.key4)
        buttonDigit6 = createButton(106, R.drawable.key6)
        buttonDigit2 = createButton(102, R.drawable.key2)
        buttonDigit1 = createButton(101, R.drawable.key1)
        buttonDigit3 = createButton(103, R.drawable.key3)
        buttonDigit8 = createButton(108, R.drawable.key8)
        buttonDigit7 = createButton(107, R.drawable.key7)
        buttonDigit9 = createButton(109, R.drawable.key9)
        buttonDigit0 = createButton(100, R.drawable.key0)
        titleColumn = LinearLayout(context)
        titleColumn.orientation = LinearLayout.VERTICAL
        titleColumn.gravity = Gravity.CENTER
        statusText = TextM(context)
        statusText.setTextColor(Color.WHITE)
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 4.8f * size / 100)
        statusText.setText(R.string.enter_password)
        val lpStatus = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lpStatus.setMargins(0, 0, 0, size / 36)
        titleColumn.addView(statusText, lpStatus)
        dotIndicator = ViewDot(context)
        titleColumn.addView(
            dotIndicator,
            LinearLayout.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        actionText = TextM(context)
        actionText.setText(R.string.delete)
        actionText.setTextColor(Color.WHITE)
        actionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 3.4f * size / 100)
        actionText.gravity = Gravity.CENTER
        // With no digits typed the action text calls onCancel; otherwise it removes the last
        // digit, shrinks the dots to match and, once the buffer is empty again, restores the label
        // that onClick swapped for the cancel text.
        actionText.setOnClickListener {
            if (inputBuffer.isEmpty()) {
                viewPassResult?.onCancel()
            } else {
                inputBuffer.deleteCharAt(inputBuffer.length - 1)
                dotIndicator.setNumber(inputBuffer.length)
                if (inputBuffer.isEmpty()) {
                    actionText.setText(R.string.delete)
                }
            }
        }
        updateLayout(true)
    }

    /**
     * Makes one digit key whose background shows key_pressed while touched and key_normal
     * otherwise, fading out over 400 ms when the press ends.
     */
    fun createButton(id: Int, res: Int): ImageView {
        val button = ImageView(getContext())
        button.setImageResource(res)
        button.id = id
        val drawable = StateListDrawable()
        drawable.setExitFadeDuration(400)
        drawable.addState(
            intArrayOf(android.R.attr.state_pressed),
            resources.getDrawable(R.drawable.key_pressed)
        )
        // The wildcard matches every state and StateListDrawable uses the first match, so it has
        // to be added after the pressed state or the pressed image would never show.
        drawable.addState(
            StateSet.WILD_CARD, resources.getDrawable(R.drawable.key_normal)
        )
        button.background = drawable
        button.setOnClickListener(this)
        return button
    }

    /**
     * The true branch centres the grid with the lock icon at the top and the title between them;
     * the other branch pins the grid to the end edge and stacks icon and title in column to its
     * start.
     */
    fun updateLayout(landscape: Boolean) {
        // Both containers are emptied first because a view can have only one parent, and the
        // branches put lockIcon and titleColumn in different parents.
        removeAllViews()
        column.removeAllViews()
        val mContext = getContext()
        val size = MyShare.getSizes(mContext)
        val width = OtherUtils.getScreenShortSide(mContext)
        // With a 1080 px short side the keys are 205 px square, the vertical margin 45 px and the
        // horizontal margin 83 px, all by integer division.
        val sizeBtn = width * 19 / 100
        val marginTopBottom = width / 24
        val marginLeftRight = width / 13


        if (landscape) {
            val size25 = width / 10
            val lpLock = RelativeLayout.LayoutParams(size25, size25)
            lpLock.setMargins(0, size[2] + width / 18, 0, 0)
            lpLock.addRule(CENTER_HORIZONTAL)
            addView(lockIcon, lpLock)

            val lpSpace = RelativeLayout.LayoutParams(marginLeftRight, width * 25 / 100)
            lpSpace.addRule(CENTER_IN_PARENT)
            addView(spacer, lpSpace)

            val lpBtn5 = RelativeLayout.LayoutParams(sizeBtn, sizeBtn)
            lpBtn5.addRule(CENTER_HORIZONTAL)
            // Key 5 anchors the grid: its bottom lines up with the centred spacer, and its margins
            // create the gaps to the keys placed start of, end of, above and below it, which carry
            // no margins of their own.
            lpBtn5.addRule(ALIGN_BOTTOM, spacer.id)
            lpBtn5.setMargins(marginLeftRight, marginTopBottom, marginLeftRight, marginTopBottom)
            addView(buttonDigit5, lpBtn5)
            var lp: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(sizeBtn, sizeBtn)
            lp.addRule(RelativeLayout.START_OF, buttonDigit5.id)
            lp.addRule(RelativeLayout.ALIGN_TOP, buttonDigit5.id)
            addView(buttonDigit4, lp)
            lp = RelativeLayout.LayoutParams(sizeBtn, sizeBtn)
            lp.addRule(RelativeLayout.END_OF, buttonDigit5.id)
            lp.addRule(RelativeLayout.ALIGN_TOP, buttonDigit5.id)

            addView(buttonDigit6, lp)
            lp = RelativeLayout.LayoutParams(sizeBtn, sizeBtn)
            lp.addRule(
                CENTER_HORIZONTAL
            )
            lp.addRule(ABOVE, buttonDigit5.id)

            addView(buttonDigit2, lp)
            lp = RelativeLayout.LayoutParams(sizeBtn, sizeBtn)
            lp.addRule(RelativeLayout.START_OF, buttonDigit5.id)
            lp.addRule(RelativeLayout.ABOVE, buttonDigit5.id)
            addView(buttonDigit1, lp)
            lp = RelativeLayout.LayoutParams(sizeBtn, sizeBtn)
            lp.addRule(RelativeLayout.END_OF, buttonDigit5.id)
            lp.addRule(RelativeLayout.ABOVE, buttonDigit5.id)

            addView(buttonDigit3, lp)
            lp = RelativeLayout.LayoutParams(sizeBtn, sizeBtn)
            lp.addRule(
                CENTER_HORIZONTAL
            )
            lp.addRule(BELOW, buttonDigit5.id)

            addView(buttonDigit8, lp)
            lp = RelativeLayout.LayoutParams(sizeBtn, sizeBtn)
            lp.addRule(RelativeLayout.START_OF, buttonDigit5.id)
            lp.addRule(RelativeLayout.BELOW, buttonDigit5.id)
            addView(buttonDigit7, lp)
            lp = RelativeLayout.LayoutParams(sizeBtn, sizeBtn)
            lp.addRule(RelativeLayout.END_OF, buttonDigit5.id)
            lp.addRule(RelativeLayout.BELOW, buttonDigit5.id)

            addView(buttonDigit9, lp)
            lp = RelativeLayout.LayoutParams(sizeBtn, sizeBtn)
            lp.addRule(
                CENTER_HORIZONTAL
            )
            lp.addRule(BELOW, buttonDigit8.id)
            // 0 sits under 8 with an extra top margin, forming the fourth row.
            lp.setMargins(0, marginTopBottom, 0, 0)

            addView(buttonDigit0, lp)
            // The title fills the space between the lock icon and the top row of keys.
            lp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
            lp.addRule(
                BELOW, lockIcon.id
            )
            lp.addRule(
                ABOVE, buttonDigit2.id
            )
            lp.setMargins(0, 0, 0, width / 50)
            addView(titleColumn, lp)

            // The action text shares the 3-6-9 column but is pinned to the bottom of the layout.
            val lpButton = RelativeLayout.LayoutParams(sizeBtn, sizeBtn)
            lpButton.addRule(END_OF, buttonDigit5.id)
            lpButton.addRule(ALIGN_PARENT_BOTTOM)
            lpButton.setMargins(0, 0, 0, width * 6 / 100) // mb
            addView(actionText, lpButton)
            return
        }

        //dọc
        var marginIconLockCenter = (size[1] / 2 - 941 * size[0] / 1300) / 2

        if (marginIconLockCenter <= 0) {
            marginIconLockCenter = marginLeftRight
        }
        // A small gap at the vertical centre of the end edge: 6 goes above it and 9 below, so the
        // end column of keys is vertically centred.
        val lpSpace = RelativeLayout.LayoutParams(
            marginLeftRight,
            marginTopBottom
        )
        lpSpace.addRule(CENTER_VERTICAL)
        lpSpace.addRule(ALIGN_PARENT_END)
        lpSpace.setMargins(0, 0, marginIconLockCenter, 0)
        addView(spacer, lpSpace)


        var lpBtn5 = RelativeLayout.LayoutParams(sizeBtn, sizeBtn)
        lpBtn5.addRule(ALIGN_END, spacer.id)
        lpBtn5.addRule(ABOVE, spacer.id)
        addView(buttonDigit6, lpBtn5)
        lpBtn5 = RelativeLayout.LayoutParams(sizeBtn, sizeBtn)
        lpBtn5.addRule(ALIGN_END, spacer.id)
        lpBtn5.addRule(ABOVE, buttonDigit6.id)  //6
        lpBtn5.setMargins(0, 0, 0, marginTopBottom)

        addView(buttonDigit3, lpBtn5)//3
        lpBtn5 = RelativeLayout.LayoutParams(sizeBtn, sizeBtn)
        lpBtn5.addRule(RelativeLayout.ALIGN_END,spacer.id)
        lpBtn5.addRule(RelativeLayout.BELOW,spacer.id)
        addView(buttonDigit9, lpBtn5)//9
        lpBtn5 = RelativeLayout.LayoutParams(sizeBtn, sizeBtn)
        // Each remaining key takes the top of its neighbour on the end side and sits to its start
        // with a marginLeftRight gap, building the rows from the end column inwards.
        lpBtn5.addRule(RelativeLayout.ALIGN_TOP, buttonDigit3.id)
        lpBtn5.addRule(RelativeLayout.START_OF, buttonDigit3.id)
        lpBtn5.setMargins(0,0,marginLeftRight,0)

        addView(buttonDigit2, lpBtn5)//2
        lpBtn5 = RelativeLayout.LayoutParams(sizeBtn, sizeBtn)
        lpBtn5.addRule(RelativeLayout.ALIGN_TOP, buttonDigit6.id)
        lpBtn5.addRule(RelativeLayout.START_OF, buttonDigit6.id)
        lpBtn5.setMargins(0,0,marginLeftRight,0)

        addView(buttonDigit5, lpBtn5)//5
        lpBtn5 = RelativeLayout.LayoutParams(sizeBtn, sizeBtn)
        lpBtn5.addRule(RelativeLayout.ALIGN_TOP, buttonDigit9.id)
        lpBtn5.addRule(RelativeLayout.START_OF, buttonDigit9.id)
        lpBtn5.setMargins(0,0,marginLeftRight,0)

        addView(buttonDigit8, lpBtn5)//8
        lpBtn5 = RelativeLayout.LayoutParams(sizeBtn, sizeBtn)
        lpBtn5.addRule(RelativeLayout.ALIGN_START, buttonDigit8.id)
        lpBtn5.addRule(RelativeLayout.BELOW, buttonDigit8.id)
        lpBtn5.setMargins(0,marginTopBottom,0,0)

        addView(buttonDigit0, lpBtn5)//0
        lpBtn5 = RelativeLayout.LayoutParams(sizeBtn, sizeBtn)
        lpBtn5.addRule(RelativeLayout.ALIGN_TOP, buttonDigit2.id)
        lpBtn5.addRule(RelativeLayout.START_OF, buttonDigit2.id)
        lpBtn5.setMargins(0,0,marginLeftRight,0)

        addView(buttonDigit1, lpBtn5)
        lpBtn5 = RelativeLayout.LayoutParams(sizeBtn, sizeBtn)
        lpBtn5.addRule(RelativeLayout.ALIGN_TOP, buttonDigit5.id)
        lpBtn5.addRule(RelativeLayout.START_OF, buttonDigit5.id)
        lpBtn5.setMargins(0,0,marginLeftRight,0)

        addView(buttonDigit4, lpBtn5)//4
        lpBtn5 = RelativeLayout.LayoutParams(sizeBtn, sizeBtn)


        // 7 lands in 4's column by going start of 5 and matching 8's top, so it needs no reference
        // to 4.
        lpBtn5.addRule(RelativeLayout.START_OF, buttonDigit5.id)
        lpBtn5.addRule(RelativeLayout.ALIGN_TOP, buttonDigit8.id)
        lpBtn5.setMargins(0, 0, marginLeftRight, 0)

        addView(buttonDigit7, lpBtn5)//7
        lpBtn5 = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // column fills the space to the start of the 1-4-7 column, and its end margin equals the
        // spacer's, so icon and title sit the same distance from the grid as the grid from the
        // edge.
        lpBtn5.addRule(RelativeLayout.START_OF, buttonDigit1.id)

        lpBtn5.setMargins(0, 8 * width / 100, marginIconLockCenter, 0)


        addView(column, lpBtn5) //gửi vào layout

        val lpColumn = LinearLayout.LayoutParams(width / 10, width / 10)
        lpColumn.setMargins(0, width / 18, 0, 0)
        column.addView(
            lockIcon, lpColumn
        )//gửi vào columm

        val lpText = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        lpText.setMargins(0, 0, 0, width / 50)
        column.addView(
            titleColumn,
            lpText
        )//vào column

        // The action text takes the 0 row, lined up under 9.
        lpBtn5 = RelativeLayout.LayoutParams(sizeBtn, sizeBtn)
        lpBtn5.addRule(
            RelativeLayout.ALIGN_TOP, buttonDigit0.id
        )
        lpBtn5.addRule(
            RelativeLayout.ALIGN_END, buttonDigit9.id
        )
        addView(actionText, lpBtn5)
    }

    @SuppressLint("SetTextI18n")
    override fun onClick(view: View) {
        // Taps are ignored while no listener is set or once the buffer already holds passSize
        // digits; with passSize 0 every tap is ignored.
        if (viewPassResult == null) {
            return
        }
        if (inputBuffer.length == passSize) return;
        // Appends id - 100 as text, e.g. button id 104 adds '4'.
        inputBuffer.append(view.id - 100)
        // The first digit switches the action label to the cancel text; the action text's click
        // handler restores the delete text when the buffer empties.
        if (inputBuffer.length == 1) {
            actionText.setText(R.string.cancel)
        }
        dotIndicator.setNumber(inputBuffer.length)
        // When the buffer reaches passSize, e.g. taps 1, 2, 3, 4 with passSize 4, the listener
        // gets "1234"; the buffer stays full, so later taps are ignored until a digit is deleted
        // or passSize is set again.
        if (inputBuffer.length == passSize) {
            viewPassResult?.onPassEntered(inputBuffer.toString())
        }
    }

    fun setTextStatus(res: Int) {
        statusText.setText(res)
    }

    companion object {
        const val initMarker = 0
    }
}
