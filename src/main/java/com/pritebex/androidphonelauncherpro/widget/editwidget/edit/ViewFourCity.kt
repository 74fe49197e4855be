/*
 * Reorderable list of four city rows: each ViewItemCity sits in a fixed slot set by translationY,
 * with one-pixel separators between slots. A row's drag handle calls onDragStart, after which
 * onTouchEvent moves the dragged row to the slot under the finger and animates all rows to their
 * slots. On release, the rows' ItemTimeShow values in their new order go to the
 * ViewFourCitiesResult listener. The order of cityViews is the shown order; the layout's child
 * order never changes.
 */
package com.pritebex.androidphonelauncherpro.widget.editwidget.edit

import android.content.Context
import android.graphics.Color
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetClock
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.widget.W_clock.item.ItemTimeShow

class ViewFourCity(context: Context) : RelativeLayout(context), ViewItemCity.ActionDrag {

    var draggedCity: ViewItemCity? = null
        private set
    private val cityViews = ArrayList<ViewItemCity>()
    private val cityHeight : Int

    init {
        val w = context.resources.displayMetrics.widthPixels
        background = OtherUtils.createScaledRoundRect((12.4f * w / 100f), Color.parseColor("#2c2c2e"))
        cityHeight = (w * 12.4f / 100).toInt()
        val margin1 = (4.5f * w / 100).toInt()
        for(i in 0..3){
            val cityView = ViewItemCity(context)
            cityView.actionDrag = this
            // Slot i starts at (cityHeight + 1) * i: with cityHeight 133, rows start at 0, 134,
            // 268 and 402, and separators sit at 133, 267 and 401.
            cityView.translationY = ((cityHeight+1)*i).toFloat()
            cityViews.add(cityView)
            addView(cityView, -1, cityHeight)
            if(i<3){
                val view = View(context)
                view.translationY = (((cityHeight+1)*(i+1)-1).toFloat())
                view.setBackgroundColor(Color.parseColor("#444447"))
                val params : LayoutParams = LayoutParams(-1,1)
                params.setMargins(margin1,0,0,0)
                addView(view,params)
            }
        }
    }

    override fun onDragStart(item: ViewItemCity) {
        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
        draggedCity = item
        // While this flag is set, this view's onTouchEvent handles moves and the release, until
        // ACTION_UP or ACTION_CANCEL clears it.
        dragging = true
    }

    override fun onDragEnd(item: ViewItemCity) {
        draggedCity = item
        // This does not clear dragging. Only ACTION_UP or ACTION_CANCEL in onTouchEvent does that.
        resultListener?.onCityDropped()
    }
    private var dragging = false
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if(dragging){
            when(event.action){
                MotionEvent.ACTION_MOVE ->{
                    // row under the finger
                    var index = (event.y / (height/4)).toInt()
                    // The row index is the y position divided by a quarter of the height, clamped
                    // to 0..3 so moves above or below the box pick an end row; at height 535, y
                    // 300 gives 300 / 133, which is row 2.
                    if(index>3) index = 3
                    if(index<0) index = 0
                    val current = cityViews[index]
                    val dragged = draggedCity
                    if(current!=dragged && dragged!=null){
                        // Removing and reinserting shifts the rows in between by one: dragging A
                        // from slot 0 to slot 2 turns A B C D into B C A D.
                        cityViews.remove(dragged)
                        cityViews.add(index, dragged)
                        for(i in cityViews.indices){
                            cityViews[i].animate().translationY(((cityHeight+1)*i).toFloat()).setDuration(300).setInterpolator(DecelerateInterpolator(1.3f)).start()
                        }
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->{
                    dragging = false
                    // Reports only when every row has a time set by setNameCity; otherwise the
                    // release is consumed with no callback.
                    val one = cityViews[0].itemTimeShow ?: return true
                    val second = cityViews[1].itemTimeShow ?: return true
                    val three = cityViews[2].itemTimeShow ?: return true
                    val four = cityViews[3].itemTimeShow ?: return true
                    resultListener?.onCitiesReordered(one,second,three,four)
                }
            }
        }
        // Returns true for every event so this view keeps getting the gesture's later moves and
        // its release.
        return true
    }

    /**
     * Fills the rows top to bottom from the clock item's four times and forgets any earlier
     * dragged row.
     */
    fun setCities(info: ItemWidgetClock){
        cityViews[0].setNameCity(info.firstTime)
        cityViews[1].setNameCity(info.secondTime)
        cityViews[2].setNameCity(info.thirdTime)
        cityViews[3].setNameCity(info.fourthTime)
        draggedCity = null
    }

    interface ViewFourCitiesResult{
        fun onCitiesReordered(one: ItemTimeShow,second: ItemTimeShow,three: ItemTimeShow,four: ItemTimeShow)
        fun onCityDropped()
    }
    private var resultListener : ViewFourCitiesResult? = null
    fun setViewFourCitiesResult(listener: ViewFourCitiesResult) {
        resultListener = listener
    }
}
