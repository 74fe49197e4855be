/*
 * Builds a collapsible search bar: a hidden cancel text at the end, a rounded bar holding a search
 * icon, text field and clear button, and a transparent overlay placed over the bar. While
 * collapsed, the overlay takes clicks, and the field and icon sit shifted right by
 * translationOffset. expand() hides the overlay, slides both to 0, shows cancel and tells the
 * SearchResult listener. collapse() reverses this. The cancel view's visibility is the shared
 * expanded flag that the text watcher checks before forwarding queries.
 */
package com.pritebex.androidphonelauncherpro.custom

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import app.search.SearchActionListener
import app.search.SearchViewRunnable
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.itemapp.adapter.SwitchClickListener
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils

class ViewSearch(context: Context) : RelativeLayout(context) {

    var searchBar: RelativeLayout? = null
        private set
    private var overlay: View? = null
    var editText: EditText? = null
        private set
    var clearButton: ImageView? = null
        private set
    var searchIcon: ImageView? = null
        private set
    var cancelView: TextM? = null
        private set
    /**
     * Set once in init to a fifth of the screen width using integer division, e.g. 1080 / 5 = 216
     * px. It is both the collapsed starting shift and the target collapse() slides back to.
     */
    private val translationOffset: Float
    /**
     * Set through setSearchResult; while null, opening, typing and closing are not reported to
     * anyone.
     */
    private var result: SearchResult? = null

    fun setHindEdt(res: Int) {
        editText?.setHint(res)
    }

    init {
        this.isFocusableInTouchMode = true
        this.layoutTransition = OtherUtils.createAccelerateFadeTransition()

        val width = resources.displayMetrics.widthPixels
        // Row height is 12.4% of screen width, truncated: 133 px at 1080 px wide. The cancel text,
        // bar and overlay use it as their height, and the icons use it for their squares.
        val height =
            (12.4f * resources.displayMetrics.widthPixels.toFloat().toFloat() / 100F).toInt()
        translationOffset = (width / 5).toFloat()

        // Integer math, so 7 * 1080 / 100 gives 75 px of side margin.
        val widthSpacer =  7 * width / 100

        // Initialize cancel view (hidden)
        cancelView = TextM(getContext()).apply {
            setOnClickListener(SearchActionListener(context, this@ViewSearch, INITIAL_STATE))
            // Fixed id that the search bar's START_OF rule points at, which is why the cancel view
            // is added before the bar.
            this.id = 1212
            this.gravity = Gravity.CENTER_VERTICAL
            setText(R.string.cancel)

            this.setTextColor(Color.WHITE)

            this.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.displayMetrics.widthPixels.toFloat() * 4.2f / 100F
            )

            // Starts gone; its visibility doubles as the expanded flag read by the text watcher.
            this.visibility = View.GONE

            val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                height
            ).apply {

                setMargins(0, 0, widthSpacer, 0)
                addRule(RelativeLayout.ALIGN_PARENT_END)
            }
            addView(this, params)
        }

        // Initialize searchBar
        searchBar = RelativeLayout(getContext())
        // Must run after searchBar is assigned, since updateBackground writes through a safe call
        // and does nothing while it is null.
        updateBackground()
        searchBar!!.apply {
            this.layoutTransition = OtherUtils.createAccelerateFadeTransition()
            val params = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    height
            ).apply {
                addRule(RelativeLayout.START_OF, cancelView!!.id)
                setMargins(widthSpacer, 0, widthSpacer, 0)
            }
            this@ViewSearch.addView(this, params)
        }

        // Initialize overlay
        overlay = View(getContext()).apply {
            // The overlay is added after the bar with the same height and margins and no START_OF
            // rule, so it lies over the bar and receives its clicks while collapsed. expand hides
            // it and collapse shows it again.
            setOnClickListener(SearchActionListener(context, this@ViewSearch, 1))
            val params = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    height
            ).apply {
                setMargins(widthSpacer, 0, widthSpacer, 0)
            }
            this@ViewSearch.addView(this, params)
        }

        val padding = (resources.displayMetrics.widthPixels.toFloat().toFloat() * 3.9f / 100F).toInt()

        clearButton = ImageView(context).apply {
            setOnClickListener((SwitchClickListener(26, this@ViewSearch)))
            this.id = 555
            // INVISIBLE rather than GONE keeps the button's space, so the field, which ends at the
            // button, keeps its width when text appears.
            visibility = View.INVISIBLE
            setPadding(padding, padding, padding, padding)
            setImageResource(R.drawable.ic_clear)


            val params = RelativeLayout.LayoutParams(
                     height,
                     ViewGroup.LayoutParams.MATCH_PARENT
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_END)
            }
            searchBar!!.addView(this, params)
        }

        searchIcon = ImageView(getContext()).apply {
            this.id = 556
            setImageResource(R.drawable.ic_search)
            setPadding(padding, padding, padding, padding)

                // Has no position rule, so it sits at the bar's start as a height-by-height
                // square.
                searchBar!!.addView(this, height, height)

        }

        // Initialize editText
        editText = EditText(getContext()).apply {
            this.setTextColor(Color.WHITE)
            this.setHint(R.string.search)
            this.isSingleLine = true
            this.setHintTextColor(Color.parseColor("#eaffffff"))
            setBackgroundColor(Color.TRANSPARENT)
            this.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.displayMetrics.widthPixels.toFloat() * 4.2f / 100F
            )

            // searchIcon and clearButton must already exist here, because the field is placed
            // between their ids.
            val params = RelativeLayout.LayoutParams(
                     RelativeLayout.LayoutParams.MATCH_PARENT,
                     RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.CENTER_VERTICAL)
                addRule(RelativeLayout.END_OF, searchIcon!!.id)
                addRule(RelativeLayout.START_OF, clearButton!!.id) // Stop before the clear icon
            }
            searchBar!!.addView(this, params)
        }
        editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(s: CharSequence, p1: Int, p2: Int, p3: Int) {
                if(s.toString().isEmpty()) clearButton?.visibility = View.INVISIBLE else clearButton?.visibility = View.VISIBLE
                // Queries go out only while cancel is visible. expand shows cancel before emptying
                // the field and collapse hides it after, so both clearings reach the listener as
                // an empty query.
                if(cancelView?.visibility == View.VISIBLE){
                    result?.onQueryChanged(s.toString())//provide callback for searching from iterating all over apps
                }
            }

            override fun afterTextChanged(p0: Editable) {

            }

        })
        // Initially shift the EditText and the search icon aside
        editText!!.translationX = translationOffset
        searchIcon!!.translationX = translationOffset
    }

    /**
     * Chooses the bar color from the launcher theme flag and passes 17% of screen width (183.6 px
     * at 1080) to createScaledRoundRect. It can be called again to repaint after a theme change.
     */
    fun updateBackground() {  val widthSearch = 17F * resources.displayMetrics.widthPixels.toFloat() / 100F
        if (MyShare.isThemeLauncher(context)) {
            searchBar?.background =OtherUtils.createScaledRoundRect(widthSearch, resources.getColor(R.color.blue_500_light))
        } else {
            searchBar?.background = OtherUtils.createScaledRoundRect(widthSearch, (resources.getColor(R.color.colorPrimary_d)))}

    }

    fun expand() {
        // Slide in the EditText and show the cancel button
        overlay?.visibility = View.GONE
        ObjectAnimator.ofFloat(editText, "translationX", 0f).apply {
            interpolator = DecelerateInterpolator()
            duration = 250
            start()
        }
        ObjectAnimator.ofFloat(searchIcon, "translationX", 0f) .apply {
            duration = 250
            interpolator = DecelerateInterpolator()
            start()
        }
        cancelView?.visibility = VISIBLE
        editText?.setText("") // Clear the text
        result?.onSearchOpened()
        // Request focus for the field
        if(editText != null && editText!!.isAttachedToWindow){
            if (editText?.visibility == View.VISIBLE && !editText!!.isFocused()) {
                ((editText)?.requestFocus())
            }
        }
        editText?.setSelected(true)
        // Posted 200 ms later, while the 250 ms slide is still running.
        Handler().postDelayed(SearchViewRunnable(this, 1), 200)
    }

    /**
     * The slide and the view changes happen for either argument; withAnimation only decides
     * whether onSearchClosed is called.
     */
    fun collapse(withAnimation : Boolean) {
        // Slide out the EditText and hide the cancel button
        overlay?.visibility = View.VISIBLE
        editText?.setText("") // Clear the text
        val collapseEditText = translationOffset?.let {
            ObjectAnimator.ofFloat(editText, "translationX", it).apply {
                duration = 250
                interpolator = DecelerateInterpolator()
            }
        }
        val collapseSearchIcon = translationOffset?.let {
            ObjectAnimator.ofFloat(searchIcon, "translationX", it).apply {
                duration = 250
                interpolator = DecelerateInterpolator()
            }
        }

        collapseEditText?.start()
        collapseSearchIcon?.start()
        cancelView?.visibility = GONE
        editText?.clearFocus()
        editText?.setSelected(false)
        if(withAnimation) result?.onSearchClosed()
        // Posted 270 ms later, just after the 250 ms slide has ended.
        Handler().postDelayed(SearchViewRunnable(this, 0), 270)
    }

    /**
     * The value is applied as a pixel size, like the text sizes set in init.
     */
    fun setTextSize(dp: Float) {
        this.editText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp)
    }

    fun setSearchResult(result: SearchResult?) {
        this.result = result

    }

    companion object {
        const val INITIAL_STATE = 0
    }

    /**
     * Owner callbacks: one when the bar opens, one for each query while it is open, and one on
     * close when collapse gets true.
     */
    interface SearchResult{
        fun onSearchOpened()
        fun onQueryChanged(text: String?)
        fun onSearchClosed()
    }
}
