/*
 * Orders favorites by filterItemValue, largest first, by swapping the arguments, so nulls sort
 * last.
 */
package sollatix.com.ndfilterexpert.favorites

import sollatix.com.ndfilterexpert.favorites.model.FavoriteItem

class FilterDescendingComparator : Comparator<FavoriteItem> {
    override fun compare(p0: FavoriteItem?, p1: FavoriteItem?) =
        compareValues(p1?.filterItemValue, p0?.filterItemValue)
}
