/*
 * Lets AdapterContact rows be dragged vertically to reorder them. The constructor routes the
 * RecyclerView's touches through SwitchTouchListener with code 4 and this callback. onMove
 * reorders adapter.items in place and marks the adapter changed, then notifies it so the rows
 * follow.
 */
package com.pritebex.androidphonelauncherpro.widget.editwidget.adapter

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.pritebex.androidphonelauncherpro.itemapp.adapter.SwitchTouchListener

class SimpleItemTouchContact(mAdapter: AdapterContact, recyclerView: RecyclerView):ItemTouchHelper.Callback() {
    val adapter:AdapterContact = mAdapter
    init {
        recyclerView.setOnTouchListener(SwitchTouchListener(4, this))
    }
    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        // Dragging works only up and down. No swipe flags are set, as onSwiped does nothing.
        return makeMovementFlags(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN,
            0
        )
    }

    /**
     * Returning false stops ItemTouchHelper from starting a drag on long press.
     */
    override fun isLongPressDragEnabled(): Boolean {
        return false
    }

    override fun onMove(
        recyclerView: RecyclerView,
        source: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        val fromPosition = source.layoutPosition
        val toPosition = target.layoutPosition
        // This is set even when the two positions are equal.
        adapter.changed = true
        val lis = adapter.items
        // The moved entry shifts one step at a time, so the entries between the two positions keep
        // their order. Moving from 1 to 3 swaps (1,2) then (2,3); moving from 3 to 1 swaps (3,2)
        // then (2,1).
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                java.util.Collections.swap(lis, i, i + 1);
            }

        } else {
            for (i in fromPosition downTo toPosition+1) {
                java.util.Collections.swap(lis, i, i - 1);

            }
        }
        // The list is changed before the notify call, so the animated move matches the new order.
        adapter.notifyItemMoved(fromPosition, toPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {


    }
}
