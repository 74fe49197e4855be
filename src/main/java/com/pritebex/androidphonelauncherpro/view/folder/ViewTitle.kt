/*
 * Title bar for a folder view that swaps between a read-only label and an edit field stacked in
 * the same space, with a small clear button at the end of the row. setStatus switches between the
 * two modes. The text watcher and setStatus both go through setVisibilityDel to decide whether the
 * clear button shows, and the title getter reads the edit field. Text sizes, margins and the
 * button size scale with the screen width.
 */
package com.pritebex.androidphonelauncherpro.view.folder

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.graphics.toColorInt
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.itemapp.adapter.SwitchClickListener
import com.pritebex.androidphonelauncherpro.utils.OtherUtils

class ViewTitle(context: Context) : RelativeLayout(context) {

    val titleView: TextView
    val titleEdit: EditText
    val clearButton: View

    init {
        val displayMetrics = resources.displayMetrics
        val i = displayMetrics.widthPixels
        titleView = TextView(context)
        titleView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL))
        titleView.setTextColor(Color.WHITE)
        // Text size in pixels is 8% of the screen width with integer math, so a 1080 px wide
        // screen gives 86 px.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (i * 8 / 100).toFloat())
        titleView.gravity = Gravity.CENTER
        titleView.setSingleLine(true)
        addView(titleView, LayoutParams(-1, -1))

        titleEdit = EditText(context)
        titleEdit.setBackgroundColor(Color.TRANSPARENT)
        titleEdit.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL))
        titleEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, (i * 8 / 100).toFloat())
        titleEdit.gravity = Gravity.CENTER
        titleEdit.setTextColor(Color.WHITE)
        titleEdit.setSingleLine(true)
        titleEdit.visibility = View.GONE
        titleEdit.inputType = InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE
        val params2 = LayoutParams(-1, -1)
        // Each side margin is twice i/20, so 1080 px gives 108 px on both sides. The clear button
        // at the end is i/20 square with i/26 margins, which is 54 px and 41 px.
        params2.setMargins(i / 20 + i / 20, 0, i / 20 + i / 20, 0)
        addView(titleEdit, params2)

        clearButton = View(context)
        clearButton.setBackgroundResource(R.drawable.ic_clear_h)
        val params = LayoutParams(i / 20, i / 20)
        params.setMargins(i / 26, 0, i / 26, 0)
        params.addRule(CENTER_VERTICAL)
        params.addRule(ALIGN_PARENT_END)
        addView(clearButton, params)
        // Only onTextChanged acts: every edit re-checks whether the clear button should show.
        titleEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                setVisibilityDel(s.toString())
            }

            override fun afterTextChanged(s: Editable) {

            }

        })
        clearButton.setOnClickListener(SwitchClickListener(7, this))
        // The view starts in edit mode, with the label hidden until setStatus(false) is called.
        setStatus(true)
    }


    val edtTitle: EditText
        get() = titleEdit


    /**
     * Read from the edit field, so it returns typed text even before setStatus(false) copies it
     * into the label.
     */
    val title: String
        get() = titleEdit.text.toString()


    fun setStatus(isEditMode: Boolean) {
        if (isEditMode) {
            setBackground(
                OtherUtils.createScaledRoundRect(
                    300f,
                    "#8a333333".toColorInt()
                )
            )
            titleView.visibility = View.GONE
            titleEdit.visibility = View.VISIBLE
            setVisibilityDel(titleEdit.text.toString())
        } else {
            setBackgroundColor(0)
            titleEdit.visibility = View.GONE
            setVisibilityDel("")
            val s = titleEdit.text.toString()
            // Leaving edit mode with an empty field keeps the label's previous text instead of
            // blanking it.
            if (s.isNotEmpty()) {
                titleView.text = s
            }
            titleView.visibility = View.VISIBLE
        }
    }

    /**
     * Sets the label and the edit field together so both modes show the same text.
     */
    fun setTextTitle(title: String?) {
        titleView.text = title
        titleEdit.setText(title)
    }


    /**
     * The clear button is visible only while the edit field is visible and the given text is
     * non-empty. setStatus(false) hides the field and passes an empty string, so the button hides
     * either way.
     */
    fun setVisibilityDel(text: String) {
        if (titleEdit.visibility == View.GONE) clearButton.visibility = View.GONE
        else if (text.isEmpty()) {
            clearButton.visibility = View.GONE
        } else {
            clearButton.visibility = View.VISIBLE
        }
    }
}
