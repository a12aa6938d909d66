/*
 * Checks the plain rules behind both favourite lists. These are the six comparators, the mapping
 * from a dialog's chosen row to a sort field or order, and the text and duration a filter group
 * derives from its members. The countdown text chosen by duration range is checked too. The
 * resource arrays are read alongside the mappings, so a row index and the label at that row stay
 * in step.
 */
package sollatix.com.ndfilterexpert.favorites

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sollatix.com.ndfilterexpert.favorites.decoration.FavoriteCombinedItem
import sollatix.com.ndfilterexpert.favorites.format.estimateExposure
import sollatix.com.ndfilterexpert.favorites.format.formatCountdown
import sollatix.com.ndfilterexpert.favorites.format.joinFilterKeys
import sollatix.com.ndfilterexpert.favorites.model.FavoriteItem
import sollatix.com.ndfilterexpert.favorites.model.MultiFilterItem
import sollatix.com.ndfilterexpert.favorites.viewmodel.FavoriteListViewModel
import sollatix.com.ndfilterexpert.favorites.viewmodel.MultiFilterViewModel
import sollatix.com.ndfilterexpert.pro.R

/** The sorting, dialog-index and text rules the two favourite lists rest on. */
@RunWith(RobolectricTestRunner::class)
class FavoriteRulesTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Keys follow the id, so pair(2, ...) is stored as e2 and f2, with timestamp 0.
     */
    private fun pair(id: Long, exposure: Double, filter: Double, result: Double) =
        FavoriteItem(id, "e$id", exposure, "f$id", filter, result, 0)

    /**
     * Every member shares the exposure key 1/60; only the filter key, the exposure value and the
     * stops vary.
     */
    private fun filter(group: String, key: String, exposure: Double, stops: Double) =
        MultiFilterItem(0, group, "1/60", exposure, key, stops)

    @Test
    fun eachComparatorOrdersByItsOwnFieldAndDescendingIsTheReverse() {
        // Exposures 0.5, 0.1, 1.0 order ids 2, 1, 3; filters 10, 3, 6 order them 2, 3, 1; results
        // 2, 9, 0.5 order them 3, 1, 2. Each descending list is the exact reverse.
        val items = listOf(pair(1, 0.5, 10.0, 2.0), pair(2, 0.1, 3.0, 9.0), pair(3, 1.0, 6.0, 0.5))
        fun ids(c: Comparator<FavoriteItem>) = items.sortedWith(c).map { it.id }
        assertEquals(listOf(2L, 1L, 3L), ids(ExposureAscendingComparator()))
        assertEquals(listOf(3L, 1L, 2L), ids(ExposureDescendingComparator()))
        assertEquals(listOf(2L, 3L, 1L), ids(FilterAscendingComparator()))
        assertEquals(listOf(1L, 3L, 2L), ids(FilterDescendingComparator()))
        assertEquals(listOf(3L, 1L, 2L), ids(ResultAscendingComparator()))
        assertEquals(listOf(2L, 1L, 3L), ids(ResultDescendingComparator()))
    }

    /** The dialogs hand the chosen row index on; each array's rows must mean what the mapping makes of them. */
    @Test
    fun dialogRowsMapToTheirSortChoicesAndUnknownRowsFallBack() {
        val fields = context.resources.getStringArray(R.array.dialog_filter_values)
        assertEquals(3, fields.size)
        assertEquals(FavoriteListViewModel.SortField.EXPOSURE, FavoriteUtils.getListSortField(0))
        assertEquals(FavoriteListViewModel.SortField.FILTER, FavoriteUtils.getListSortField(1))
        assertEquals(FavoriteListViewModel.SortField.RESULT, FavoriteUtils.getListSortField(2))
        // A row outside 0 to 2 falls back to FILTER.
        assertEquals(FavoriteListViewModel.SortField.FILTER, FavoriteUtils.getListSortField(-1))
        assertEquals(context.getString(R.string.label_sort_result), fields[2])

        val combined = context.resources.getStringArray(R.array.dialog_filter_values_combined)
        assertEquals(context.getString(R.string.label_sort_result), combined[1])
        assertEquals(MultiFilterViewModel.SortField.RESULT, FavoriteUtils.getSortField(1))
        // Row 9 is past the combined array and falls back to EXPOSURE, unlike the pair list's
        // fallback.
        assertEquals(MultiFilterViewModel.SortField.EXPOSURE, FavoriteUtils.getSortField(9))

        assertEquals(2, context.resources.getStringArray(R.array.dialog_sort_order_values).size)
        assertEquals(FavoriteListViewModel.SortOrder.DESCENDING, FavoriteUtils.getSortOrder(1))
        // Row 2 is past the two order rows and gives ASCENDING.
        assertEquals(FavoriteListViewModel.SortOrder.ASCENDING, FavoriteUtils.getSortOrder(2))
        assertEquals(MultiFilterViewModel.SortOrder.DESCENDING, FavoriteUtils.getSortDirection(1))
    }

    @Test
    fun aGroupTakesItsExposureFromTheFirstFilterAndAddsTheStopsOfTheOthers() {
        val group = FavoriteCombinedItem("g", listOf(
            filter("g", "ND8 3 Stops", 0.5, 3.0),
            filter("g", "ND64 6 Stops", 0.5, 6.0),
            filter("g", "ND1024 10 Stops", 0.5, 10.0)))
        // Each key contributes its first word, so "ND8 3 Stops" becomes ND8.
        assertEquals("ND8, ND64, ND1024", joinFilterKeys(group))
        assertEquals("ND8, ND64, ND1024", group.filterNames)
        // The exposure key comes from the first member.
        assertEquals("1/60", group.exposureKey)
        // 0.5 s with 3 + 6 + 10 stops
        assertEquals(0.5 * 524288, estimateExposure(group), 1e-9)
        // durationSeconds must equal the estimate exactly, with zero tolerance.
        assertEquals(estimateExposure(group), group.durationSeconds!!, 0.0)

        // A group with no members gives empty names and -1.0 as its duration.
        val empty = FavoriteCombinedItem("e", emptyList())
        assertEquals("", empty.filterNames)
        assertEquals(-1.0, empty.durationSeconds!!, 0.0)
    }

    @Test
    fun countdownTextPicksFractionTenthsOrClockByRange() {
        // Below one second the argument is the reciprocal, rounded: 1 / 0.25 = 4, and 1 / 0.995 ≈
        // 1.005 gives 1, both with the singular text.
        assertEquals(context.getString(R.string.labelCountdownPlaceholderSecond, 4), formatCountdown(context, 0.25))
        assertEquals(context.getString(R.string.labelCountdownPlaceholderSecond, 1), formatCountdown(context, 0.995))
        // Half a second is written in tenths, as 5, with the plural text.
        assertEquals(context.getString(R.string.labelCountdownPlaceholderSeconds, 5), formatCountdown(context, 0.5))
        // Under an hour the clock reads minutes:seconds:milliseconds, so 65.5 s gives 01:05:500;
        // at 7200 s it reads hours:minutes:seconds, 02:00:00.
        assertEquals("01:05:500", formatCountdown(context, 65.5))
        assertEquals("02:00:00", formatCountdown(context, 7200.0))
    }
}
