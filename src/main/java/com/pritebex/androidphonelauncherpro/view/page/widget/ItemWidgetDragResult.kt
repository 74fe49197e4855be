/*
 * Declares a callback that receives a ViewWidget once it has been dropped.
 */
package com.pritebex.androidphonelauncherpro.view.page.widget

import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidget

interface ItemWidgetDragResult{

    fun onWidgetDropped(viewWidget: ViewWidget)
}
