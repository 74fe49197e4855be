/*
 * Asks the user for a name in a dialog that fades out before reporting. The constructors set up
 * the window: no title bar, not cancelable, panning for the keyboard, and a system UI visibility
 * listener. They also pick the title and message resources, where -1 means the default rename
 * texts. onCreate builds the views, stores rootLayout and nameInput, focuses the field and shows
 * the keyboard after 200 ms. onClick hides the keyboard and fades rootLayout out; it picks the
 * callback and closes the dialog only when the fade ends, so it depends on onCreate having run.
 */
package com.pritebex.androidphonelauncherpro.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.custom.TextB
import com.pritebex.androidphonelauncherpro.custom.TextM
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.utils.SystemUiVisibilityListener
import app.click.CommonUtils

/**
 * Text-entry dialog that reports either the typed name through onNameChosen or a skip through
 * onSkip.
 */
class DialogRenameWidget : Dialog {
    /**
     * Public and nullable; when null, either button still fades and closes the dialog but reports
     * nothing.
     */
    val resultCallback: NameResult?
    private val initialName: String?
    private var rootLayout: LinearLayout? = null
    /**
     * Null until onCreate runs; onClick and the focus code dereference it with !!.
     */
    var nameInput: EditText? = null
    /**
     * -1 is a sentinel that makes onCreate use R.string.rename; any other value is used as a
     * string resource id.
     */
    private val titleResId: Int
    /**
     * Same sentinel rule, falling back to R.string.update_widgets_new_label.
     */
    private val messageResId: Int

    constructor(context: Context, initialName: String, resultCallback: NameResult?) : super(
        context
    ) {
        this.resultCallback = resultCallback
        this.initialName = initialName
        this.messageResId = -1
        this.titleResId = -1
        // Android requires window features to be requested before content is set, so this call
        // sits in the constructor, ahead of the setContentView in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.let { CommonUtils.setWindowColor(0, it) }
        // Back presses and outside touches do not close the dialog, so only the two buttons end
        // it.
        setCancelable(false)
        // Lets the layout extend under the status bar and the navigation bar.
        window?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
        val decorView = window?.decorView
        // Pans the window instead of resizing it when the keyboard opens; onCreate sets this mode
        // again.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        decorView?.setOnSystemUiVisibilityChangeListener(SystemUiVisibilityListener(decorView, 3))
    }

    /**
     * Differs from the first constructor only in using the config-name title and message and in
     * passing 2 instead of 3 to SystemUiVisibilityListener.
     */
    constructor(context: Context, initialName: String, resultCallback: NameResult?, configKey: Int) : super(
        context
    ) {
        this.resultCallback = resultCallback
        this.initialName = initialName
        this.messageResId = R.string.new_config_name_mess
        this.titleResId = R.string.config_name
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.let { CommonUtils.setWindowColor(0, it) }
        setCancelable(false)
        window?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
        val decorView = window?.decorView
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        decorView?.setOnSystemUiVisibilityChangeListener(SystemUiVisibilityListener(decorView, 2))
    }

    fun onClick(view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hides the keyboard first so it does not stay on screen during the fade.
        imm.hideSoftInputFromWindow(nameInput!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        // Because of the ?. calls, a null rootLayout means no animation starts, so neither
        // callback nor cancel() runs.
        rootLayout?.animate()?.alpha(0f)
            ?.setDuration(300)
            ?.withEndAction {
                if (view.id == 123) {
                    // An empty field reports an empty string, never null.
                    resultCallback?.onNameChosen(nameInput!!.text?.toString().orEmpty())
                } else {
                    // Any other id, including Cancel's 124, counts as a skip.
                    resultCallback?.onSkip()
                }
                cancel()
            }
            ?.start()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        val screenWidth = context.resources.displayMetrics.widthPixels
        val context = this.context
        rootLayout = LinearLayout(context)
        rootLayout!!.gravity = Gravity.CENTER
        val body = LinearLayout(context)
        body.orientation = LinearLayout.VERTICAL
        body.gravity = Gravity.CENTER_HORIZONTAL
        // 72% of the screen width, 777 px at 1080.
        rootLayout!!.addView(body, (screenWidth * 72 / 100), ViewGroup.LayoutParams.WRAP_CONTENT)
        setContentView(rootLayout!!)

        // 1/25 of the screen width (43 px at 1080); it is halved later for the input's margins and
        // padding (21 px).
        val normalSpace = (screenWidth / 25)
        body.background = OtherUtils.createScreenRadiusDrawable(Color.parseColor("#eaffffff"), context)
        // === Tiêu đề ===
        val titleTxt = TextB(context)
        titleTxt.setTextColor(Color.BLACK)
        val defaultTextSize = (4.3f * screenWidth) / 100f
        titleTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize)

        val lpTitle = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lpTitle.setMargins(normalSpace, (normalSpace*4/3), normalSpace, normalSpace / 6)
        body.addView(titleTxt, lpTitle)
        // -1 means the first constructor was used.
        if (this.titleResId==-1) {
            titleTxt.text = context.getString(R.string.rename)
        }else{
            titleTxt.setText(this.titleResId)
        }
        titleTxt.isSingleLine = true
        titleTxt.ellipsize = TextUtils.TruncateAt.MARQUEE
        // Selection is what lets the single-line marquee scroll.
        titleTxt.isSelected = true

        // === Mô tả ===
        val detailTxt = TextM(context)
        if (this.messageResId==-1) {
            detailTxt.text = context.getString(R.string.update_widgets_new_label)
        }else{
            detailTxt.setText(this.messageResId)
        }
        detailTxt.gravity = Gravity.CENTER_HORIZONTAL
        detailTxt.setTextColor(Color.BLACK)
        detailTxt.ellipsize = TextUtils.TruncateAt.END
        detailTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (3.3f * screenWidth) / 100f)

        val lpDetail = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lpDetail.setMargins(normalSpace, 0, normalSpace, normalSpace*4/3)
        body.addView(detailTxt, lpDetail)

        // === EditText nhập tên ===
        nameInput = EditText(context).apply {
            // Both constructors pass a non-null initialName. Together with setSelectAllOnFocus
            // below, typing replaces the whole preset name.
            initialName?.let { setText(it) }
            isSingleLine = true
            setTextColor(Color.BLACK)
            setHintTextColor(Color.parseColor("#afafaf"))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, (3.3f * screenWidth) / 100f)
            setHint(R.string.modify_toolbar_name)
            val space = normalSpace / 2
            setPadding(space, space, space, space)
            setBackgroundResource(R.drawable.edittext_bg)
        }

        val lpInput = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Uses half-unit side margins so the field is wider than the text rows above it.
        lpInput.setMargins(normalSpace / 2, 0, normalSpace / 2, normalSpace / 2)
        body.addView(nameInput, lpInput)

        // === Divider ngang ===
        body.addView(
            View(context).apply { setBackgroundColor(Color.parseColor("#30000000")) },
            ViewGroup.LayoutParams.MATCH_PARENT, 1
        )

        // === Nút Cancel/Show ===
        val buttonRow = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        // The button row is 11.5% of the screen width tall, 124 px at 1080.
        body.addView(
            buttonRow,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ((screenWidth * 11.5f) / 100f).toInt()
        )
        // Nút Cancel
        val cancelButton = TextM(context).apply {
            id = 124
            setTextColor(Color.parseColor("#3478f6"))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize)
            setText(R.string.cancel)
            setOnClickListener { onClick(it) }
            gravity = Gravity.CENTER
        }
        // Weight 1 with width 0 gives Cancel and OK equal halves of the row, on either side of the
        // 1 px divider.
        buttonRow.addView(
            cancelButton,
            LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
        )

        // Divider dọc
        buttonRow.addView(
            View(context).apply { setBackgroundColor(Color.parseColor("#30000000")) },
            1, ViewGroup.LayoutParams.MATCH_PARENT
        )

        // Nút Show
        val showButton = TextB(context).apply {
            // 123 is the only id that onClick treats as confirming the name.
            id = 123
            setTextColor(Color.parseColor("#3478f6"))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize)
            setText(R.string.ok)
            setOnClickListener { onClick(it) }
            gravity = Gravity.CENTER
        }
        buttonRow.addView(
            showButton,
            LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
        )
        // Set before focus is requested, so the preset text is already selected when focus
        // arrives.
        nameInput!!.setSelectAllOnFocus(true)
        // Focus is requested only when the field is visible.
        if (nameInput != null && nameInput!!.visibility == View.VISIBLE) {
            if (!nameInput!!.isFocused()) {
                nameInput!!.requestFocus()
            }
        }
        // Also marks the field as selected, alongside the focus request above.
        nameInput!!.isSelected = true
        // Asks for the keyboard 200 ms later, which gives the window and the focused field time to
        // be in place; the Handler posts to the looper of the thread running onCreate.
        Handler().postDelayed({
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(nameInput, InputMethodManager.SHOW_IMPLICIT)
        }, 200L)
        val window = this.window
        if (window != null) {
            val params = window.attributes
            // Anchors the dialog to the top instead of the centre, offset by 150 dp. With a
            // density of 2.75 that is 412.5, truncated to 412 px, which keeps the field in the
            // upper part of the screen, away from the keyboard.
            params.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            params.y = (150 * (getContext().getResources().getDisplayMetrics().density)).toInt()
            window.setAttributes(params)
        }
    }

    companion object
}
