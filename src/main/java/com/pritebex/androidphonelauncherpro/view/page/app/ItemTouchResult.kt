/*
 * Callback interface implemented by whatever hosts item views. BaseView calls onIconClicked,
 * onTouchDown and onTouchUp from its click and touch handling; the remaining methods report drag,
 * drop, widget and page events.
 */
package com.pritebex.androidphonelauncherpro.view.page.app

import com.pritebex.androidphonelauncherpro.itemapp.BaseItem
import com.pritebex.androidphonelauncherpro.itemapp.ItemWidget

interface ItemTouchResult {
    fun onDragFinished()
    fun onAppSelected(view: ViewApp)
    fun onIconClicked(view: BaseView)
    fun onWidgetTouched(view: ItemWidget)
    fun onAppDropped(view: ViewApp)
    fun onTouchDown(view: BaseView)
    fun onTouchUp()
    fun onSystemWidgetTouched(view: ViewWidgetSystem)
    fun onAppMoved(view: ViewApp)
    fun onPageSelected(i: Int)
    fun onAppRemoved(view: ViewApp)
    fun onAppItemChanged(v: ViewApp,item: BaseItem)
    fun onPageChanged()
}
