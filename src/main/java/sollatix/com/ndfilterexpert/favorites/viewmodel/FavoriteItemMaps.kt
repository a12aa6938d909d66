/*
 * Stores the item under a key only if empty, returning any existing item.
 */
package sollatix.com.ndfilterexpert.favorites.viewmodel

import sollatix.com.ndfilterexpert.favorites.model.MultiFilterItem

fun MutableMap<Int, MultiFilterItem>.putItemIfAbsent(i: Int, item: MultiFilterItem) =
    this[i] ?: put(i, item)
