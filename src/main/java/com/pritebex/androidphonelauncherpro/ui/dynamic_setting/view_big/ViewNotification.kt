/*
 * Renders one StatusBarNotification as a large card: app icon, an optional big picture at the end,
 * a content area, and a horizontally scrolling row of action buttons below. All views are built
 * once in init. setNotification refills them and first clears contentLayout and actionsLayout, so
 * it can be called again for each new notification. A notification whose template or extras mark a
 * custom view gets the app's own content view, the notification color as background and black
 * action text. Any other gets the title, dot and time header plus body text on black, with white
 * action text.
 */
package com.pritebex.androidphonelauncherpro.ui.dynamic_setting.view_big

import android.app.Notification
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.service.notification.StatusBarNotification
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.pritebex.androidphonelauncherpro.custom.TextAction
import com.pritebex.androidphonelauncherpro.custom.TextW
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import java.util.Locale

class ViewNotification @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null, defStyleAttr: Int=0) : BaseViewBig(context, attrs, defStyleAttr) {
    private val iconView: ImageView
    private val pictureView: ImageView
    private val timeText: TextW
    private val titleText: TextW
    private val bodyText: TextW
    private val contentLayout: LinearLayout
    private val headerLayout: LinearLayout
    private val actionsLayout: LinearLayout
    /**
     * Shared by the icon square, the picture width, the content's minimum height and the height of
     * an inflated custom view, so changing it resizes all four together.
     */
    private val iconSize = 14 * OtherUtils.getScreenShortSide(context) / 100

    init {
        val padding = 5 * OtherUtils.getScreenShortSide(context) / 100

        iconView = ImageView(context)
        iconView.id=100
        addView(
            iconView,
            RelativeLayout.LayoutParams(iconSize, iconSize)
                .apply { setMargins(padding, padding, padding, padding) })

        //tv picture
        pictureView = ImageView(context)
        pictureView.id=101
        pictureView.adjustViewBounds=true
        // Hidden until setNotification finds a picture extra.
        pictureView.visibility=View.GONE
        addView(
            pictureView,
            RelativeLayout.LayoutParams(iconSize, RelativeLayout.LayoutParams.WRAP_CONTENT)
                .apply {
                    addRule(RelativeLayout.ALIGN_TOP, iconView.id)
                    addRule(RelativeLayout.ALIGN_PARENT_END)
                    setMargins(0, 0, padding, 0)
                })

        //layout content
        contentLayout = LinearLayout(context)
        contentLayout.id=102
        contentLayout.orientation = LinearLayout.VERTICAL
        contentLayout.gravity = Gravity.CENTER_VERTICAL
        contentLayout.minimumHeight =iconSize
        // Placed between the icon and the picture, top-aligned with the icon and at least as tall
        // as it.
        addView(contentLayout, RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            addRule(
                RelativeLayout.END_OF, iconView.id)
            addRule(RelativeLayout.START_OF,pictureView.id)
            addRule(RelativeLayout.ALIGN_TOP, iconView.id)
            setMargins(0,0,padding*2/3,0)
        })

        // layout header : time , title
        headerLayout = LinearLayout(context)
        headerLayout.orientation = LinearLayout.HORIZONTAL
        headerLayout.gravity = Gravity.CENTER_VERTICAL
        // Attached here once, but setNotification detaches it and reattaches it only for
        // notifications that do not use a custom view.
        contentLayout.addView(
            headerLayout,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // title
        titleText = TextW(context)
        titleText.setSingleLine()
        titleText.ellipsize = TextUtils.TruncateAt.END
        titleText.setScaledText(3.6f, 600)
        titleText.setTextColor(Color.WHITE)
        headerLayout.addView(
            titleText,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        //dot
        val dot = View(context)
        dot.background = OtherUtils.createLargeCircleDrawable(Color.WHITE)
        val sizeDot = OtherUtils.getScreenShortSide(context) / 150
        headerLayout.addView(dot, LinearLayout.LayoutParams(sizeDot, sizeDot).apply {
            setMargins(padding/2, 0, padding/2, 0)
        })

        //time
        timeText = TextW(context)
        timeText.setScaledText(3.2f, 400)
        timeText.setTextColor(Color.parseColor("#e9e9e9"))
        headerLayout.addView(
            timeText,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // text de content
        bodyText = TextW(context)
        // Gets no parent in init, so the body shows only after setNotification adds it for a
        // notification without a custom view.
        bodyText.setScaledText(3.4f, 400)
        bodyText.setTextColor(Color.WHITE)


        ///// layout button
        val horizontalScrollView = HorizontalScrollView(context).apply {
            isFillViewport = true
        }
        addView(
            horizontalScrollView, RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.BELOW, contentLayout.id)
                setMargins(0, padding, 0, 0)
            }
        )


        actionsLayout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(padding, 0, padding, padding)
        }
        horizontalScrollView.addView(
            actionsLayout,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    fun setNotification(statusBarNotification: StatusBarNotification) {
        val txtTime = OtherUtils.formatRelativeTime(context, statusBarNotification.postTime)
        timeText.text = txtTime
        val notification = statusBarNotification.notification
        OtherUtils.loadNotificationIcon(statusBarNotification, iconView, iconSize)
        // "android.picture" is the big-picture extra; without it the picture view is set to GONE.
        val bitmap = notification.extras["android.picture"] as Bitmap?
        if (bitmap!=null){
            pictureView.visibility=View.VISIBLE
            pictureView.setImageBitmap(bitmap)
        }else{
            pictureView.visibility=View.GONE
        }
        val templateClassName = notification.extras["android.template"] as String?
        val isCustomView = notification.extras["android.contains.customView"] as Boolean?
        contentLayout.removeAllViews()
        // Either test is enough. A template name such as
        // "android.app.Notification$DecoratedCustomViewStyle" lowercases to a string containing
        // "customview". The contains-custom-view extra set to true also counts.
        val useCustomView = (templateClassName != null && templateClassName.lowercase(Locale.getDefault())
                .contains("customview")) || (isCustomView == true)
        if (useCustomView) {
            val color=notification.color
            background = OtherUtils.createBackgroundDrawable(OtherUtils.getScreenShortSide(context)* 6.5f/100, color)
            val contentView = notification.contentView
            if (contentView != null) {
                // RemoteViews.apply inflates the app's content view into a new View, with
                // contentLayout as its parent, and it is given the icon's height. When contentView
                // is null, the content area stays empty.
                contentLayout.addView(contentView.apply(context, contentLayout),
                    RelativeLayout.LayoutParams.WRAP_CONTENT, iconSize)
            }

        } else {
            background = OtherUtils.createBackgroundDrawable(OtherUtils.getScreenShortSide(context)* 6.5f/100, Color.BLACK)
            contentLayout.addView(
                headerLayout,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            contentLayout.addView(
                bodyText,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // title + text
            val title = notification.extras.getCharSequence(Notification.EXTRA_TITLE)
            // Falls back to an empty string so a title from an earlier notification does not stay
            // on screen; the body below does the same.
            if (title != null) {
                titleText.setText(title)
            } else {
                titleText.setText("")
            }

            val lines: ArrayList<CharSequence>? =
                notification.extras.getCharSequenceArrayList(Notification.EXTRA_TEXT_LINES)
            // For a list-style notification only the first line is shown; otherwise the plain text
            // extra is used.
            if (lines!=null && lines.isNotEmpty()){
                bodyText.setText(lines[0])
            }else{
                val content = notification.extras.getCharSequence(Notification.EXTRA_TEXT)
                if (content != null) {
                    bodyText.setText(content)
                } else {
                    bodyText.setText("")
                }
            }

        }
        // The row is rebuilt on every call and hidden when the actions array is null or empty.
        actionsLayout.removeAllViews()
        if (notification.actions == null || notification.actions.size == 0) {
            actionsLayout.visibility = GONE
        } else {
            actionsLayout.visibility = VISIBLE
            for (action in notification.actions) {
                val actionView = TextAction(context)
                actionView.action=action
                // Whatever TextAction reports as a removal hides the whole card through
                // setShow(false).
                actionView.actionListener = object : TextAction.ActionResult {
                    override fun onRemove() {
                        setShow(false)
                    }
                }

                if (action.title != null) {
                    actionView.setText(action.title)
                }
                // Black text for custom views, whose background is the notification color, and
                // white on the black standard background.
                if (useCustomView) {
                    actionView.setTextColor(Color.BLACK)
                }else{
                    actionView.setTextColor(Color.WHITE)
                }
                actionsLayout.addView(
                    actionView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
        }
    }
}
