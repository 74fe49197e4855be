/*
 * Lets the user reorder the rows of an AdapterAppCcIcon by dragging up or down; swiping is
 * disabled. Each move copies the adapter's current list, shifts the dragged item to its target
 * slot and submits the copy. The constructor also installs a SwitchTouchListener on the given
 * RecyclerView.
 */
package com.pritebex.androidphonelauncherpro.itemapp.adapter

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.pritebex.androidphonelauncherpro.ui.controlcenter.item.ItemIcon
import java.util.Collections

class SimpleItemTouchCallback(
    mAdapter: AdapterAppCcIcon,
    recyclerView: RecyclerView,
) : ItemTouchHelper.Callback() {
    val adapter: AdapterAppCcIcon = mAdapter

    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
    ): Int {
        val dragFlags =
            (ItemTouchHelper.UP or ItemTouchHelper.DOWN)
        // Swipe flags are 0, so no gesture triggers onSwiped.
        return makeMovementFlags(dragFlags, 0)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        source: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder,
    ): Boolean {
        val fromPosition = source.layoutPosition
        val toPosition = target.layoutPosition
        val currentList = adapter.currentList
        val newList: ArrayList<ItemIcon> = ArrayList(currentList)
        adapter.selected = true
        // move the item step by step so the others shift by one
        if (fromPosition < toPosition) {
            // A move from 1 to 4 swaps (1,2), (2,3) and (3,4). The item lands at 4, and the items
            // that were at 2 to 4 move up by one.
            for (i in fromPosition until toPosition) {
                Collections.swap(newList, i, i + 1)
            }
        } else {
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(newList, i, i - 1)
            }
        }
        // The differ tells the list of the move once it has applied newList, so the rows and
        // currentList move together.
        adapter.submitList(newList)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    init {
        val onTouchListener = SwitchTouchListener(0, this)
        // setOnTouchListener keeps a single listener, so this replaces any touch listener already
        // set on the view.
        recyclerView.setOnTouchListener(onTouchListener)
    }

    companion object
}
