/*
 * Orders favorites by currentResult, smallest first; compareValues puts a null item or value
 * first.
 */
package sollatix.com.ndfilterexpert.favorites

import sollatix.com.ndfilterexpert.favorites.model.FavoriteItem

class ResultAscendingComparator : Comparator<FavoriteItem> {
    override fun compare(p0: FavoriteItem?, p1: FavoriteItem?) =
        compareValues(p0?.currentResult, p1?.currentResult)
}
