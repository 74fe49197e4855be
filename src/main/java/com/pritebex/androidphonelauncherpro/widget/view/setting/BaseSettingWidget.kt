/*
 * Builds a full-screen overlay with a dim layer and a bottom sheet panel. The panel holds an icon
 * and name row, a close button, three sliding preview cards, a dot pager, title and hint texts, a
 * settings button and an add bar. One swipe listener handles touch on the overlay. Horizontal
 * swipes step pageIndex by one, stopping at 0 and 2, and call refreshPages, which moves the cards,
 * selects the dot, swaps the texts and sets the spans of itemWidget. Dragging down moves the
 * panel, a downward swipe calls hide, and an upward swipe or a cancelled gesture springs the panel
 * back; taps on the three buttons go to SettingWidgetClickListener with codes 0, 1 and 2.
 */
package com.pritebex.androidphonelauncherpro.widget.view.setting

import app.widget.setting.SettingWidgetClickListener
import app.widget.setting.SettingWidgetRunnable
import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.custom.TextB
import com.pritebex.androidphonelauncherpro.custom.TextL
import com.pritebex.androidphonelauncherpro.custom.TextM
import com.pritebex.androidphonelauncherpro.custom.ViewDotPager
import com.pritebex.androidphonelauncherpro.itemapp.ItemWidget
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.view.OnSwipeTouchListener
import com.pritebex.androidphonelauncherpro.view.ViewOrg
import com.pritebex.androidphonelauncherpro.widget.view.search.OnWidgetPiker

open class BaseSettingWidget : RelativeLayout {
    /**
     * Page shown first; it is assigned both where pageIndex is declared and again at the end of
     * the constructor.
     */
    companion object {
        // common variables
        @JvmField
        val DEFAULT_PAGE = 0
    }

    // all view
    private val dimView: View
    /**
     * Nullable, but the constructor assigns it before adding any child, and createPreviewCard only
     * attaches a card once it is set.
     */
    var panel: RelativeLayout? = null
        private set
    private val appNameText: TextM
    /**
     * Its id 601 anchors the dot pager and the settings button, which RelativeLayout places ABOVE
     * it.
     */
    val llAdd: LinearLayout
    var dotPager: ViewDotPager? = null
        private set
    /**
     * The swipe handlers, refreshPages and updateTexts unwrap this with !!, so setting it to null
     * makes the next swipe throw.
     */
    var pageIndex: Int? = DEFAULT_PAGE
    var contentView: View? = null
    var itemWidget: ItemWidget? = null
    var changed = false
    var orgView: ViewOrg? = null
    /**
     * Each card is built with a fixed index: left 0, center 1, right 2. Because a card sits at
     * (index - page) times its offset, the card named leftCard is the one centered on page 0.
     */
    var rightCard: PagePreview? = null
    var centerCard: PagePreview? = null
    var leftCard: PagePreview? = null
    protected val pickButton: ImageView
    protected val cardImage: ImageView
    private val titleText: TextB
    private val hintText: TextL

    // variables
    private var widgetPicker: OnWidgetPiker? = null
    /**
     * Changes the span table in refreshPages: pages 0 and 1 both give 2x2 and page 2 gives 4x2,
     * instead of 2x2, 4x2 and 4x4.
     */
    var singlePage = false
    /**
     * Either a single id used on every page, or one id per page read at pageIndex; see
     * updateTexts.
     */
    private var titleIds: IntArray? = null
    private var hintIds: IntArray? = null
    /**
     * Passes the current itemWidget to the picker. Nothing happens if no picker or no item is
     * set.
     */
    open fun notifyPicker() {
        val item = itemWidget ?: return
        val onWidgetPiker = widgetPicker
        onWidgetPiker?.onWidgetSelected(item)
    }

    fun getOnWidgetPiker(): OnWidgetPiker? {
        return widgetPicker
    }

    fun setOnWidgetPiker(
        onWidgetPiker: OnWidgetPiker?
    ) {
        widgetPicker = onWidgetPiker
    }

    /**
     * The order of steps matters: panel must exist before createPreviewCard attaches cards to it,
     * and the ids 600, 601 and 603 must be set before later children reference them in
     * RelativeLayout rules.
     */
    constructor(context: Context?) : super(context) {
        dimView = View(getContext())
        dimView.setBackgroundColor(Color.parseColor("#20000000"))
        // The dim layer starts fully transparent, and hide fades it back to 0.
        dimView.alpha = 0f
        addView(dimView, -1, -1)
        setOnTouchListener(
            OnSwipeTouchListener(
                getContext(),
                object : OnSwipeTouchListener.TouchResult {
                    override fun onSwipeUp() {
                        onCancel()
                    }

                    override fun onFlingHorizontal(move: Float) {}
                    override fun onLongPress() {}
                    // Only positive, downward moves are applied, so the sheet can never be pulled
                    // above its resting position.
                    override fun onMoveVertical(move: Float) {
                        if (move >= 0f) {
                            panel?.translationY = move
                        }
                    }

                    override fun onSwipeDown() {
                        // Passing false also restores contentView's scale and position inside
                        // hide.
                        hide(false)
                    }

                    override fun onDoubleClick() {}
                    override fun onSwipeLeft() {
                        // Paging is skipped only while the center card is GONE; a null centerCard
                        // lets the gesture through.
                        val card = centerCard
                        if (card == null || card.card!!.visibility != GONE) {
                            val pos = pageIndex!!
                            // Example: at page 2, pos < 2 is false, so the index stays 2 and
                            // refreshPages(false) just animates the dragged cards back to their
                            // rest positions.
                            val result = pos < 2
                            if (pos < 2) pageIndex = pos + 1
                            refreshPages(result)
                        }
                    }

                    // Applies the live drag to all three cards at once, so they keep their spacing
                    // while the finger moves.
                    override fun onMoveHorizontal(move: Float) {
                        val card = centerCard
                        if (card == null || card.card!!.visibility != GONE) {
                            val left = leftCard
                            left?.setSwipeOffset(move)
                            val center = centerCard
                            center?.setSwipeOffset(move)
                            val right = rightCard
                            right?.setSwipeOffset(move)
                        }
                    }

                    override fun onFlingVertical(move: Float) {}
                    override fun onSwipeRight() {
                        val card = centerCard
                        if (card == null || card.card!!.visibility != GONE) {
                            val pos = pageIndex!!
                            // Mirror of the left swipe: the index drops by one but never below 0.
                            val result = pos > 0
                            if (pos > 0) pageIndex = pos - 1
                            refreshPages(result)
                        }
                    }

                    override fun onCancel() {
                        // Slides the panel back to rest over 300 ms; the cards are then re-snapped
                        // to the current page, undoing any partial horizontal drag.
                        panel?.animate()
                            ?.translationY(0f)
                            ?.setDuration(300)
                            ?.setInterpolator(
                                DecelerateInterpolator(1.3f)
                            )?.start()
                        val card = centerCard
                        if (card == null || card.card!!.visibility != GONE) refreshPages(false)
                    }

                    override fun onClick() {}
                })
        )
        // Every size below is a fraction of the screen width in pixels, so the layout scales with
        // the device.
        val w = resources.displayMetrics.widthPixels
        val d = w.toFloat()
        panel = RelativeLayout(getContext())
        // Integer math truncates; for w = 1080 this gives 1080 * 21 / 100 = 226.
        val roundCorner = w * 21 / 100
        panel!!.setBackground(
            OtherUtils.createTopRoundedDrawable(
                Color.parseColor("#ffffff"),
                roundCorner
            )
        )
        var params = LayoutParams(-1, -1)
        // The panel starts 26% of the width below the top, so the dim layer stays visible above
        // it; for w = 1080 that is 280 px.
        params.setMargins(0, w * 26 / 100, 0, 0)
        addView(panel, params)
        // A small centered handle bar at the top of the sheet, 9.6% by 1.3% of the width.
        val hanger = View(getContext())
        hanger.setBackgroundResource(R.drawable.bg_hanger)
        params = LayoutParams(
            (9.6f * d / 100).toInt(),
            (1.3f * d / 100).toInt()
        )
        params.addRule(CENTER_HORIZONTAL)
        params.setMargins(0, (2.4f * d / 100).toInt(), 0, 0)
        panel!!.addView(hanger, params)

        //=============================================SETTING======================================
        val margin = (5.6f * d / 100).toInt()
        // For w = 1080, cardSize is 86 and the corner radius is 42 * 86 / 180 ≈ 20 px.
        val cardSize = w * 2 / 25
        var card = CardView(getContext(), null)
        card.cardElevation = 1.5f * d / 100
        card.radius = 42f * cardSize / 180
        card.id = 600
        params = LayoutParams(cardSize, cardSize)
        params.setMargins(margin, margin, margin * 3 / 4, 0)
        panel!!.addView(card, params)
        cardImage = ImageView(getContext())
        cardImage.id = 600
        cardImage.setImageResource(R.drawable.icon_default)
        card.addView(cardImage, -1, -1)
        appNameText = TextM(getContext())
        appNameText.setTextColor(Color.BLACK)
        appNameText.gravity = Gravity.CENTER_VERTICAL
        appNameText.setText(R.string.app_name)
        appNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 3.5f * d / 100)
        params = LayoutParams(-2, -1)
        params.addRule(END_OF, card.id)
        params.addRule(ALIGN_TOP, card.id)
        params.addRule(ALIGN_BOTTOM, card.id)
        panel!!.addView(appNameText, params)
        var img = ImageView(getContext())
        // Close button; click code 0 is handed to SettingWidgetClickListener together with this
        // view.
        img.setOnClickListener(SettingWidgetClickListener(this, 0))
        img.setBackgroundResource(R.drawable.bg_click_light)
        img.setImageResource(R.drawable.ic_baseline_clear_24)
        params = LayoutParams(w * 3 / 50, w * 3 / 50)
        params.addRule(ALIGN_PARENT_END)
        params.setMargins(0, margin, margin, 0)
        panel!!.addView(img, params)
        llAdd = LinearLayout(getContext())
        llAdd.id = 601
        llAdd.orientation = LinearLayout.HORIZONTAL
        llAdd.setOnClickListener(SettingWidgetClickListener(this, 1))
        llAdd.setBackgroundResource(R.drawable.bg_btn_widget_setting)
        llAdd.gravity = Gravity.CENTER
        params = LayoutParams(-1, w * 13 / 100)
        // When the navigation bar is shown, the bottom margin is doubled to keep the add bar clear
        // of it.
        if (MyShare.isNavigationBarShown(getContext())) {
            params.setMargins(margin, 0, margin, margin * 2)
        } else params.setMargins(margin, 0, margin, margin)
        params.addRule(ALIGN_PARENT_BOTTOM)
        panel!!.addView(llAdd, params)

        // add icon + r.string.add widget
        img = ImageView(getContext())
        img.setImageResource(R.drawable.ic_rounded_add_plus_24)
        val size = (4.4f * d / 100).toInt()
        llAdd.addView(img, size, size)
        val tmp = TextM(getContext())
        tmp.setTextSize(TypedValue.COMPLEX_UNIT_PX, 4.0f * d / 100)
        tmp.setTextColor(Color.WHITE)
        tmp.setText(R.string.widget_btn_add)
        val padding = (1.6f * d / 100).toInt()
        tmp.setPadding(padding, 0, padding, 0)
        llAdd.addView(tmp, -2, -2)
        dotPager = ViewDotPager(getContext())
        dotPager!!.setId(602)
        dotPager!!.selectedBackground = R.drawable.browser_toolbar_bg_check
        dotPager!!.unselectedBackground = R.drawable.bg_toolbar_browser_white
        dotPager!!.createDots(0, 3)
        params = LayoutParams(-1, w * 3 / 50)
        params.addRule(ABOVE, llAdd.id)
        val m = w * 6 / 100
        params.setMargins(0, 0, 0, m)
        panel!!.addView(dotPager, params)
        pageIndex = DEFAULT_PAGE
        // For w = 1080, leftCard is 453 px square, centerCard is 842 by 388, and rightCard is 842
        // px square. The width is also passed as size for PagePreview's spacing.
        val nearSize = w * 42 / 100
        val centerSizeHeight = w * 36 / 100
        val centerSize = w * 78 / 100
        leftCard = PagePreview(
            createPreviewCard(
                getContext(),
                nearSize,
                nearSize
            ), 0, nearSize
        )
        centerCard = PagePreview(
            createPreviewCard(
                getContext(),
                centerSize,
                centerSizeHeight
            ), 1, centerSize
        )
        rightCard = PagePreview(
            createPreviewCard(
                getContext(),
                centerSize,
                centerSize
            ), 2, centerSize
        )
        titleText = TextB(getContext())
        titleText.setId(603)
        titleText.setTextColor(Color.BLACK)
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 5.6f * d / 100)
        params = LayoutParams(-2, -2)
        params.addRule(BELOW, cardImage.id)
        params.addRule(CENTER_HORIZONTAL)
        params.setMargins(m, m, m, 0)
        panel!!.addView(titleText, params)
        hintText = TextL(getContext())
        hintText.gravity = Gravity.CENTER_HORIZONTAL
        hintText.setTextColor(Color.parseColor("#b4b1ab"))
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 4.0f * d / 100)
        params = LayoutParams(-2, -2)
        params.addRule(BELOW, titleText.id)
        params.addRule(CENTER_HORIZONTAL)
        // Wider side margins (w / 9) keep the hint narrower than the panel, so it wraps centered.
        val m2 = w / 9
        params.setMargins(m2, w / 200, m2, 0)
        panel!!.addView(hintText, params)
        val text = (4.6f * d / 100).toInt()
        img = ImageView(getContext())
        img.setPadding(text, text, text, text)
        img.setImageResource(R.drawable.ic_outline_settings_24)
        img.setOnClickListener(SettingWidgetClickListener(this, 2))
        // Square settings button sized to 17% of the width, pinned to the end edge just above the
        // add bar.
        params = LayoutParams(w * 17 / 100, w * 17 / 100)
        params.addRule(ALIGN_PARENT_END)
        params.addRule(ABOVE, llAdd.id)
        pickButton = img
        panel!!.addView(pickButton, params)
        //=============================================END SETTING==================================
        if (!MyShare.isThemeLauncher(getContext())) {
            panel!!.setBackground(
                OtherUtils.createTopRoundedDrawable(
                    Color.parseColor("#222222"),
                    w * 21 / 100
                )
            )
            appNameText.setTextColor(Color.WHITE)
            titleText.setTextColor(Color.WHITE)
            dotPager!!.selectedBackground =
                R.drawable.browser_toolbar_bg_check_dark
            dotPager!!.unselectedBackground =
                R.drawable.bg_toolbar_browser_white
        }

    }

    /**
     * Moves every card to pageIndex, selects the matching dot and refreshes the texts. It then
     * sets itemWidget's span: for example, page 1 without singlePage gives 4x2, while page 2 gives
     * 4x2 with singlePage and 4x4 without it.
     */
    open fun refreshPages(move: Boolean) {
        if (pageIndex != null) {
            val i = pageIndex!!
            if (leftCard != null) leftCard!!.moveToPage(i)
        }
        if (pageIndex != null) {
            val i = pageIndex!!
            if (centerCard != null) centerCard!!.moveToPage(i)
        }
        if (pageIndex != null) {
            val i = pageIndex!!
            if (rightCard != null) rightCard!!.moveToPage(i)
        }
        if (pageIndex != null) {
            dotPager!!.setPageShowFolder(pageIndex!!)
        }
        updateTexts()
        if (singlePage) {
            if (pageIndex!! < 2) itemWidget?.spanX = 2 else itemWidget?.spanX = 4
            itemWidget?.spanY = 2
        } else if (pageIndex == 0) {
            itemWidget?.spanX = 2
            itemWidget?.spanY = 2
        } else if (pageIndex == 1) {
            itemWidget?.spanX = 4
            itemWidget?.spanY = 2
        } else {
            itemWidget?.spanX = 4
            itemWidget?.spanY = 4
        }
    }

    /**
     * Index 0 maps to leftCard and 1 to centerCard; any other value maps to rightCard.
     */
    fun getPageCard(index: Int): CardView? {
        if (index == 0) {
            if (leftCard != null) return leftCard!!.card
            return null
        }
        if (index == 1) {
            if (centerCard != null) return centerCard!!.card
            return null
        }
        return if (rightCard != null) rightCard!!.card else null
    }

    /**
     * Stops the cards' endless tilt loops and fades the dim layer. It then slides the panel down
     * by its own height over 380 ms and runs SettingWidgetRunnable(this, 0) when the slide ends.
     * contentView is scaled back only when choseWidget is false.
     */
    open fun hide(choseWidget: Boolean) {
        if (leftCard != null) leftCard!!.animator.cancel()
        if (centerCard != null) centerCard!!.animator.cancel()
        if (rightCard != null) rightCard!!.animator.cancel()
        if (!choseWidget && contentView != null) contentView!!.animate()
            ?.scaleX(1f)
            ?.scaleY(1f)
            ?.translationY(0f)
            ?.setDuration(380)?.start()
        dimView.animate()
            ?.alpha(0f)
            ?.setDuration(380)?.start()
        panel?.let {
            val height = it.height.toFloat()
            it.animate()
                ?.translationY(height)
                ?.setDuration(380)
                ?.setInterpolator(DecelerateInterpolator(1.3f))
                ?.withEndAction(SettingWidgetRunnable(this, 0))
                ?.start()
        }
    }

    /**
     * Empty hook for subclasses to override.
     */
    open fun onDismissed() {}

    /** While the picked widget is being bound, the add bar is dimmed and takes no taps. */
    fun setLoading(loading: Boolean) {
        llAdd.isEnabled = !loading
        llAdd.alpha = if (loading) 0.5f else 1f
    }
    /**
     * Centers the card in the panel and puts its pivot at its middle, so PagePreview's rotations
     * tilt it about its center. The elevation is a fifth of the height; for example, a height of
     * 388 gives 77.6.
     */
    fun createPreviewCard(context: Context, width: Int, height: Int): CardView {
        val card = CardView(context, null)
        card.setCardBackgroundColor(Color.WHITE)
        card.radius = resources.displayMetrics.widthPixels * 5f / 90
        card.cardElevation = height.toFloat() / 5
        val params = LayoutParams(width, height)
        params.addRule(CENTER_IN_PARENT)
        if (panel != null) panel!!.addView(card, params)
        card.pivotX = width / 2.toFloat()
        card.pivotY = height.toFloat() / 2
        return card
    }

    /**
     * Sets only the name next to the icon and the add bar's background drawable.
     */
    fun setTitle(bg: Int, s: String?) {
        appNameText.text = s
        llAdd.setBackgroundResource(bg)
    }

    /**
     * A null array leaves its text as it was. Any array longer than one entry must hold an entry
     * at pageIndex, or the lookup throws.
     */
    fun updateTexts() {
        if (titleIds != null) {
            if (titleIds!!.size == 1) titleText.setText(titleIds!![0]) else titleText.setText(
                titleIds!![pageIndex!!]
            )
        }
        if (hintIds != null) {
            if (hintIds!!.size == 1) hintText.setText(hintIds!![0]) else hintText.setText(
                hintIds!![pageIndex!!]
            )
        }
    }

    /**
     * Shows both text views and applies the new ids to the current page at once.
     */
    fun setTexts(title: IntArray?, hint: IntArray?) {
        titleIds = title
        hintIds = hint
        titleText.visibility = VISIBLE
        hintText.visibility = VISIBLE
        updateTexts()
    }

}
