/*
 * Serves stored favorite multi-filter groups to the UI, running each repository call in a
 * coroutine started on GlobalScope, mostly on the IO dispatcher. Items are tied together by a
 * shared groupId. Writes either replace a whole group or append items as given. Reads return every
 * group wrapped as a combined item, or one group's items keyed by position. Callers await the
 * returned Deferred values, while the delete and replace calls return nothing to wait on.
 */
package sollatix.com.ndfilterexpert.favorites.viewmodel

import androidx.lifecycle.ViewModel
import sollatix.com.ndfilterexpert.favorites.decoration.FavoriteCombinedItem
import sollatix.com.ndfilterexpert.favorites.model.MultiFilterItem
import sollatix.com.ndfilterexpert.favorites.model.MultiFilterRepository
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class MultiFilterViewModel(private val repository: MultiFilterRepository) : ViewModel() {
    enum class SortOrder { ASCENDING, DESCENDING }
    enum class SortField { EXPOSURE, RESULT }

    var sortOrder: SortOrder = SortOrder.ASCENDING
    var sortField: SortField = SortField.EXPOSURE


    /* Delete operations */

    fun deleteFilterItem(id: String?) {
        // The caller gets no result or completion signal, and with no dispatcher given this runs
        // on Dispatchers.Default.
        GlobalScope.launch {
            repository.removeGroup(id)
        }
    }

    /* Insert and update operations */

    fun insertFavorites(combinedItems: Map<Int, MultiFilterItem>) {
        GlobalScope.launch(Dispatchers.IO) {
            // first() throws on an empty map, so at least one item is needed; the first item's
            // groupId then becomes the group for all.
            val groupId = combinedItems.values.first().groupId
            // A missing count is taken as 0, so a stored group of that id is removed only when
            // a positive count is found.
            val groupCount = repository.countGroup(groupId) ?: 0
            if (groupCount > 0) {
                repository.removeGroup(groupId)
            }
            // Every item is stamped with the shared groupId before insertion, so the whole map is
            // stored as one group in place of any removed one.
            combinedItems.values.forEach { item ->
                item.groupId = groupId
                repository.insertMultiFilter(item)
            }
        }
    }

    // Looks for a stored group whose items match the given ones by filter and exposure value.
    fun checkElementGroupAlreadyExistsAsync(
        combinedFavorites: MutableMap<Int, MultiFilterItem>
    ): Deferred<Pair<Boolean, String?>> {
        return GlobalScope.async(Dispatchers.IO) {
            // Stays (false, "") unless a stored group of the same size matches item for item.
            var groupIdExists: Pair<Boolean, String?> = Pair(false, "")
            // Sorting by filter, then exposure, makes the match order-independent: items (filter
            // 8, exposure 2) and (filter 4, exposure 1) sort with the filter-4 item first in both
            // lists.
            val currentItems = combinedFavorites.values
                .sortedWith(
                    compareBy<MultiFilterItem> { it.filterItemValue }
                        .thenBy { it.exposureItemValue }
                )

            // One getItemsByGroup query is made per stored group id.
            val localDBValues = mutableMapOf<String, List<MultiFilterItem>>()
            repository.getGroupIds().forEach { groupId ->
                localDBValues[groupId] = repository.getItemsByGroup(groupId)
            }

            for (elementList in localDBValues.values) {
                // Groups of another size are skipped without changing the result.
                if (elementList.size == currentItems.size) {
                    var hasIdenticalValues = true
                    var groupId: String? = ""

                    // All pairs are visited even after a mismatch, and groupId ends as the groupId
                    // of the last matching item.
                    elementList
                        .sortedWith(
                            compareBy<MultiFilterItem> { it.filterItemValue }
                                .thenBy { it.exposureItemValue }
                        )
                        .forEachIndexed { index, combinedFilterItem ->
                            val valuesMatch =
                                currentItems[index].exposureItemValue == combinedFilterItem.exposureItemValue && currentItems[index].filterItemValue == combinedFilterItem.filterItemValue

                            if (valuesMatch) {
                                groupId = combinedFilterItem.groupId
                            } else {
                                hasIdenticalValues = false
                            }
                        }

                    if (hasIdenticalValues) {
                        // Exit the loop, as we found an identical combined item.
                        groupIdExists = Pair(true, groupId)
                        break
                    }
                    // Resets after a same-size group that differed, so (true, id) can only come
                    // from the break above.
                    groupIdExists = Pair(false, "")
                }
            }
            return@async groupIdExists
        }
    }

    fun getCombinedFilterListAsync(): Deferred<List<FavoriteCombinedItem>> {
        // No dispatcher is given, so this runs on Dispatchers.Default, with one query per group in
        // getGroupIds order.
        return GlobalScope.async {
            return@async repository.getGroupIds().map { id ->
                FavoriteCombinedItem(
                    id,
                    repository.getItemsByGroup(id)
                )
            }
        }
    }

    fun getCombinedItemsForIdAsync(id: String): Deferred<MutableMap<Int, MultiFilterItem>> {
        return GlobalScope.async(Dispatchers.IO) {
            val combinedFavoritesMap = mutableMapOf<Int, MultiFilterItem>()

            // Keys are positions 0 to n-1 in repository order; the map starts empty and each index
            // comes once, so every item is inserted.
            repository.getItemsByGroup(id).forEachIndexed { index, item ->
                combinedFavoritesMap.putItemIfAbsent(index, item)
            }

            return@async combinedFavoritesMap
        }
    }

    fun insertFavoritesAsync(combinedFavorites: List<MultiFilterItem>): Deferred<Boolean> {
        // Unlike insertFavorites, this neither removes an existing group nor reassigns groupId,
        // and yields true once every insert returns.
        return GlobalScope.async(Dispatchers.IO) {
            combinedFavorites.forEach {
                repository.insertMultiFilter(it)
            }
            return@async true
        }
    }

    /* Delete operations */

    fun deleteCombinedItemsAsync(groupId: String): Deferred<Int> {
        return GlobalScope.async(Dispatchers.IO) {
            // The Int from deleteGroup is passed through unchanged.
            return@async repository.deleteGroup(groupId)
        }
    }

}
