/*
 * Orders favorites by exposureItemValue, largest first, by swapping the arguments, so nulls sort
 * last.
 */
package sollatix.com.ndfilterexpert.favorites

import sollatix.com.ndfilterexpert.favorites.model.FavoriteItem

class ExposureDescendingComparator : Comparator<FavoriteItem> {
    override fun compare(p0: FavoriteItem?, p1: FavoriteItem?) =
        compareValues(p1?.exposureItemValue, p0?.exposureItemValue)
}
