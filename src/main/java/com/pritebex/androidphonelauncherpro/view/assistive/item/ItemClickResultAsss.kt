/*
 * Click callback that receives the clicked ViewItemAssisAssss, which may be null.
 */
package com.pritebex.androidphonelauncherpro.view.assistive.item

interface ItemClickResultAsss {
    fun onItemClicked(viewItemAssis: ViewItemAssisAssss?)
}
