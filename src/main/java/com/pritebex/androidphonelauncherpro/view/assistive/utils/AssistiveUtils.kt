/*
 * Supplies fixed starting data for the assistive-touch feature. It returns a full catalogue of
 * ItemMode entries, a shorter default selection of those same entries, two lists of plain integers
 * and a blank four-slot favourites list. Every method builds a new ArrayList on each call, so a
 * caller can change its list without affecting later calls. Nothing is cached or shared between
 * the methods.
 */
package com.pritebex.androidphonelauncherpro.view.assistive.utils

import com.pritebex.androidphonelauncherpro.ui.assistivetouch.item.ItemFav
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.item.ItemMode

object AssistiveUtils {
    @JvmStatic
    fun getAllModes(): ArrayList<ItemMode>{
        // Thirty-three entries whose first arguments run from 0 to 32 in ascending order, so each
        // entry's first argument equals its index in the list.
        val list = ArrayList<ItemMode>()
        list.add(ItemMode(0, 2131951631, 2131231067))
        list.add(ItemMode(1, 2131951626, 2131231061))
        list.add(ItemMode(2, 2131951634, 2131231070))
        list.add(ItemMode(3, 2131951618, 2131231054))
        list.add(ItemMode(4, 2131951617, 2131231053))
        list.add(ItemMode(5, 2131951619, 2131231055))
        list.add(ItemMode(6, 2131951620, 2131231056))
        list.add(ItemMode(7, 2131951641, 2131231074))
        list.add(ItemMode(8, 2131951632, 2131231068))
        list.add(ItemMode(9, 2131951625, 2131231060))
        list.add(ItemMode(10, 2131951628, 2131231063))
        list.add(ItemMode(11, 2131951636, 2131231064))
        list.add(ItemMode(12, 2131951637, 2131231065))
        list.add(ItemMode(13, 2131951643, 2131231076))
        list.add(ItemMode(14, 2131951647, 2131231081))
        list.add(ItemMode(15, 2131951646, 2131231080))
        list.add(ItemMode(16, 2131951648, 2131231082))
        list.add(ItemMode(17, 2131951622, 2131231058))
        list.add(ItemMode(18, 2131951624, 2131231077))
        list.add(ItemMode(19, 2131951644, 2131231078))
        list.add(ItemMode(20, 2131951621, 2131231057))
        list.add(ItemMode(21, 2131951627, 2131231062))
        list.add(ItemMode(22, 2131951623, 2131231059))
        list.add(ItemMode(23, 2131951640, 2131231073))
        list.add(ItemMode(24, 2131951639, 2131231071))
        list.add(ItemMode(25, 2131951635, 2131231072))
        list.add(ItemMode(26, 2131951642, 2131231076))
        list.add(ItemMode(27, 2131951629, 2131231075))
        list.add(ItemMode(28, 2131951645, 2131231079))
        list.add(ItemMode(29, 2131952245, 2131231066))
        list.add(ItemMode(30, 2131951775, 2131231114))
        list.add(ItemMode(31, 2131951633, 2131231069))
        list.add(ItemMode(32, 2131951638, 2131230861))
        return list
    }
    @JvmStatic
    fun getDefaultModes(): ArrayList<ItemMode>{
        // Twelve entries with the same argument triples as in getAllModes, but in a different
        // order (29 comes second), so an entry's position here does not match its first argument.
        val list = ArrayList<ItemMode>()
        list.add(ItemMode(0, 2131951631, 2131231067))
        list.add(ItemMode(29, 2131952245, 2131231066))
        list.add(ItemMode(1, 2131951626, 2131231061))
        list.add(ItemMode(2, 2131951634, 2131231070))
        list.add(ItemMode(3, 2131951618, 2131231054))
        list.add(ItemMode(8, 2131951632, 2131231068))
        list.add(ItemMode(10, 2131951628, 2131231063))
        list.add(ItemMode(20, 2131951621, 2131231057))
        list.add(ItemMode(23, 2131951640, 2131231073))
        list.add(ItemMode(9, 2131951625, 2131231060))
        list.add(ItemMode(30, 2131951775, 2131231114))
        list.add(ItemMode(31, 2131951633, 2131231069))
        return list
    }
    @JvmStatic
    fun getDefaultIds(): ArrayList<Int> {
        // All eight values fall in 0..32, the same range as the first arguments in getAllModes.
        val list = ArrayList<Int>()
        list.add(2)
        list.add(3)
        list.add(9)
        list.add(24)
        list.add(26)
        list.add(31)
        list.add(15)
        list.add(14)
        return list
    }

    @JvmStatic
    fun getShortcutIds(): ArrayList<Int> {
        // Six values, also within 0..32, none of which appears in getDefaultIds.
        val list = ArrayList<Int>()
        list.add(7)
        list.add(18)
        list.add(8)
        list.add(32)
        list.add(22)
        list.add(1)
        return list
    }

    @JvmStatic
    fun createEmptyFavList(): ArrayList<ItemFav>{
        // Four ItemFav entries, each built with 0, giving a fixed four-slot list.
        val list = ArrayList<ItemFav>()
        list.add(ItemFav(0))
        list.add(ItemFav(0))
        list.add(ItemFav(0))
        list.add(ItemFav(0))
        return list
    }
}
