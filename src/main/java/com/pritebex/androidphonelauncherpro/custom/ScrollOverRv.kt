package com.pritebex.androidphonelauncherpro.custom

import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.search.TouchDragListener

/**
 * Gives rv an edge bounce on fling, and slides layout out (or back) when the touch listener
 * reports an end.
 */
class ScrollOverRv(rv: RecyclerView, layout: RelativeLayout, hideOnEnd: Boolean, endResult: EndResult?, ) {
    val hideOnEnd: Boolean


    /**
     * Listener được dùng để kích hoạt kết quả.
     */
    val endResult: EndResult?
    /**
     * Khởi tạo 'ScrollOverRv' mới, nó chặn rv trong 'rv' và lắng nghe khi bắt đầu hoặc kết thúc cuộn rv.
     *
     * @tham số rv Tham chiếu đến RecyclerView.
     * @param hideOnEnd Chỉ định rằng scrollview hoặc recyclerview hoặc bất kỳ chế độ xem tương tự nào trong [ScrollOverRv]#rv sẽ bị trượt đi khi chạm vào cuối của chế độ xem.
     *
     *
     * Nếu giá trị này là `false`, [ScrollOverRv]#rv sẽ quay trở lại trạng thái ban đầu (có nghĩa là nó sẽ trượt vào từ bất kỳ nơi nào nó bị trượt).
     * @param endResult Listener được dùng để kích hoạt kết quả.
     */
    init {
        rv.overScrollMode = View.OVER_SCROLL_NEVER
        rv.addOnScrollListener(ScrollListener(rv))
        // The listener receives this before hideOnEnd and endResult are assigned below, so it must
        // not read them during construction.
        rv.setOnTouchListener(TouchDragListener(this, layout, hideOnEnd))
        this.hideOnEnd = hideOnEnd
        this.endResult = endResult
    }

    fun slideOut(layout: RelativeLayout) {
        // With hideOnEnd false, the layout only returns to translation 0 and endResult is never
        // called.
        if (!hideOnEnd) {
            slideIn(layout)
        } else {
            // Moves the layout down by its own height, below its bottom edge, over 250 ms.
            layout.animate().translationY(layout.height.toFloat())
                .setInterpolator(DecelerateInterpolator(2f)).setDuration(250)
                .withEndAction {
                    endResult?.onEnd()
                    animating = false
                }.start()
        }
    }

    /**
     * Trình nghe cuộn cho recyclerview.
     *
     * @property rv Tham chiếu đến recyclerview cho người nghe.
     */
    inner class ScrollListener(private val rv: RecyclerView) : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            scrollState = newState
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            scrollOffset += dy // Tổng số cuộn bù
            val offset: Int = scrollOffset // Khoảng cách lưu trữ cho mỗi bước vuốt, độc đáo đối với mỗi vuốt.
            // Bounces only during a fling, when the summed dy is back to 0 and the step exceeds 5
            // px. For example, dy = -40 shifts rv to +40 and then back to 0, taking 250 ms each
            // way.
            if (scrollState == RecyclerView.SCROLL_STATE_SETTLING && offset == 0 && Math.abs(dy.toDouble()) > 5) {
                val ll: View = this.rv
                ll.animate().translationY(-dy.toFloat()).setDuration(250)
                    .setInterpolator(DecelerateInterpolator(2f))
                    .withEndAction {
                        val el: ViewPropertyAnimator = ll.animate().translationY(0f)
                            .setInterpolator(DecelerateInterpolator(2f)).setDuration(250)
                        el.withEndAction {
                            animating = false
                            velocity = -1f
                        }.start()
                    }
                    .start()
            }
        }

    }

    companion object {
        /**
         * Trượt vào một layout nhất định.
         * @param layout Đối tượng [ViewGroup] được trượt vào.
         */
        fun slideIn(layout: ViewGroup) {
            layout.animate().translationY(0f).setInterpolator(DecelerateInterpolator(2f)).setDuration(
                250
            ).start()
        }
    }



    /**
     * Declared after the first init block, so these initial values are set only after that block
     * has run.
     */
    var scrollOffset: Int = 0 /* Khoảng cách lưu trữ cuộn cho mỗi cuộn nét, nó có riêng cho mỗi cuộn nét. */
    var touchDownY: Float = 0f

    /**
     * Tọa độ phạm vi nhấn cảm ứng.
     */
    var lastTouchY: Float = 0f
    /**
     * Mã trạng thái cuộn của danh sách.
     */
    var scrollState: Int = 0
    var animating: Boolean = false

    /**
     * Chiều rộng màn hình.
     */
    val screenWidth: Int

    /**
     * Biến để lưu trữ tốc độ cảm ứng.
     */
    var velocity: Float = -1f

    /**
     * Listener được dùng để kích hoạt kết quả.
     */
    interface EndResult {
        fun onEnd()
    }
    /**
     * Runs after the properties above are initialized, because Kotlin initializes in textual
     * order.
     */
    init {
        this.screenWidth = layout.resources.displayMetrics.widthPixels
    }
}
