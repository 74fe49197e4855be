/*
 * Click callback that receives the ViewHome and the ViewItemAssis involved, each of which may be
 * null.
 */
package com.pritebex.androidphonelauncherpro.view.assistive.item

import com.pritebex.androidphonelauncherpro.view.assistive.page.ViewHome

interface ItemClickResult {
    fun onItemClicked(home: ViewHome?, viewItemAssis: ViewItemAssis?)
}
