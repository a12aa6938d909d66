/*
 * Supplies the favorites list to the UI, sorted by a chosen field and direction. The repository
 * provides two live sources, one ascending and one descending. A MediatorLiveData republishes only
 * the source that matches the current order, re-sorted by the current field. Changing the order or
 * field re-sorts that source's latest value at once. Inserts, deletes and duplicate checks run as
 * GlobalScope coroutines, which are not tied to this ViewModel's lifetime.
 */
package sollatix.com.ndfilterexpert.favorites.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import sollatix.com.ndfilterexpert.favorites.ExposureAscendingComparator
import sollatix.com.ndfilterexpert.favorites.ExposureDescendingComparator
import sollatix.com.ndfilterexpert.favorites.FilterAscendingComparator
import sollatix.com.ndfilterexpert.favorites.FilterDescendingComparator
import sollatix.com.ndfilterexpert.favorites.ResultAscendingComparator
import sollatix.com.ndfilterexpert.favorites.ResultDescendingComparator
import sollatix.com.ndfilterexpert.favorites.model.FavoriteItem
import sollatix.com.ndfilterexpert.favorites.model.FavoriteRepository
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class FavoriteListViewModel(private val repository: FavoriteRepository): ViewModel() {

    enum class SortField{
        EXPOSURE,
        FILTER,
        RESULT
    }

    enum class SortOrder{
        ASCENDING,
        DESCENDING
    }

    /**
     * Both sources are requested once at construction and stay observed for as long as liveItems
     * is observed.
     */
    private val ascendingSource = repository.getFavoritesAscending()
    private val descendingSource = repository.getFavoritesDescending()

    private var _sortOrder = SortOrder.ASCENDING
    var sortOrder: SortOrder get() = _sortOrder
        /**
         * The property setter routes through setSortOrder, so assignment also re-emits the list.
         * The JvmName avoids a JVM signature clash with that method.
         */
        @JvmName("assignSortOrder") set(value) = setSortOrder(value)
    private var _sortField = SortField.FILTER
    var sortField: SortField get() = _sortField
        @JvmName("assignSortField") set(value) = setSortField(value)
    val liveItems = MediatorLiveData<List<FavoriteItem>>().apply {

        // Emissions from the inactive source and null values are ignored. Switching order
        // therefore depends on setSortOrder to push the other source's data.
        this.addSource(ascendingSource){
            if(_sortOrder == SortOrder.ASCENDING && it != null)
                this.value = sortAscending(it, sortField)
        }

        this.addSource(descendingSource){
            if(_sortOrder == SortOrder.DESCENDING && it != null)
                this.value = sortDescending(it, sortField)
        }
    }

    fun insertFavorite(item: FavoriteItem) {
        GlobalScope.launch {
            repository.addFavorite(item)
        }
    }

    /**
     * If the chosen source has not delivered a value yet, nothing is emitted now. The list appears
     * on that source's first emission through the mediator.
     */
    fun setSortOrder(sortOrder: SortOrder){
        this._sortOrder = sortOrder
        when(_sortOrder){
            SortOrder.ASCENDING -> ascendingSource.value?.let { liveItems.value = sortAscending(it, sortField) }
            SortOrder.DESCENDING -> descendingSource.value?.let { liveItems.value = sortDescending(it, sortField) }
        }
    }

    /**
     * The parameter shadows the property but holds the same new value, so the sort uses the field
     * just set.
     */
    fun setSortField(sortField: SortField){
        this._sortField = sortField
        when(_sortOrder){
            SortOrder.ASCENDING -> ascendingSource.value?.let { liveItems.value = sortAscending(it, sortField)}
            SortOrder.DESCENDING -> descendingSource.value?.let { liveItems.value = sortDescending(it, sortField)}
        }
    }

    /**
     * A null item is ignored, and the delete is not awaited.
     */
    fun deleteFavoriteItem(item: FavoriteItem?) {
        item?.let {
            GlobalScope.launch {
                repository.deleteFavorite(it)
            }
        }
    }

    /**
     * The caller must await the Deferred to get the result.
     */
    fun checkElementAlreadyExisting(exposureValue: Double, filterValue: Double): Deferred<Boolean> = GlobalScope.async {
        repository.hasMatching(exposureValue, filterValue)
    }

    private fun sortDescending(list: List<FavoriteItem>, sortField: SortField): List<FavoriteItem> = when (sortField) {
        SortField.EXPOSURE -> list.sortedWith(ExposureDescendingComparator())
        SortField.FILTER -> list.sortedWith(FilterDescendingComparator())
        SortField.RESULT -> list.sortedWith(ResultDescendingComparator())
    }

    private fun sortAscending(list: List<FavoriteItem>, sortField: SortField): List<FavoriteItem> = when (sortField){
        SortField.EXPOSURE -> list.sortedWith(ExposureAscendingComparator())
        SortField.FILTER -> list.sortedWith(FilterAscendingComparator())
        SortField.RESULT -> list.sortedWith(ResultAscendingComparator())
    }
}
