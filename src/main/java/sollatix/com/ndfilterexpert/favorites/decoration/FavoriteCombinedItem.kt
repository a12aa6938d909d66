/*
 * Wraps a uuid and a list of MultiFilterItem, caching at construction the first entry's exposure
 * value and key, the joined filter names and the estimated duration in seconds. With an empty list
 * these keep -1.0 and empty strings. Equality, hashCode and copy use only uuid and items.
 */
package sollatix.com.ndfilterexpert.favorites.decoration

import sollatix.com.ndfilterexpert.favorites.format.estimateExposure
import sollatix.com.ndfilterexpert.favorites.format.joinFilterKeys
import sollatix.com.ndfilterexpert.favorites.model.MultiFilterItem

data class FavoriteCombinedItem(val uuid: String, val items: List<MultiFilterItem>) {
    var itemUuid = uuid
        private set
    var itemList = items
        private set
    var exposureValue: Double? = -1.0
        private set

    var exposureKey: String = ""
        private set

    var filterNames: String = ""
        private set
    var durationSeconds : Double? = -1.0
        private set

    init {
        if (items.isNotEmpty()) {
            exposureValue = items[0].exposureItemValue
            exposureKey = items[0].exposureItemKey
            // Both helpers receive this mid-construction; durationSeconds still holds -1.0 while
            // estimateExposure runs.
            filterNames = joinFilterKeys(this)
            durationSeconds = estimateExposure(this)
        }
    }

    override fun toString(): String =
        "FavoriteCombinedAdapterItem(uuid=$uuid, items=$items)"
}
