/*
 * Maps menu selection indices to sort icons and to the sort field and direction enums of the two
 * favorites view models. Each mapper uses a when on the index and falls back to a default for
 * indices it does not know.
 */
package sollatix.com.ndfilterexpert.favorites

import android.view.MenuItem
import sollatix.com.ndfilterexpert.favorites.viewmodel.FavoriteListViewModel
import sollatix.com.ndfilterexpert.favorites.viewmodel.MultiFilterViewModel
import sollatix.com.ndfilterexpert.pro.R

class FavoriteUtils {
    companion object {
        fun setSortIcon(item: MenuItem?, index: Int) {
            // Only indices 0 and 1 change the icon; any other index, or a null item, leaves the
            // menu item as it is.
            when (index) {
                0 -> {
                    item?.setIcon(R.drawable.ic_sort_ascending)
                }
                1 -> {
                    item?.setIcon(R.drawable.ic_sort_descending)
                }
            }
        }

        fun getSortOrder(index: Int): FavoriteListViewModel.SortOrder {
            return when(index) {
                0 -> FavoriteListViewModel.SortOrder.ASCENDING
                1 -> FavoriteListViewModel.SortOrder.DESCENDING
                else -> FavoriteListViewModel.SortOrder.ASCENDING
            }
        }

        fun getSortField(index: Int): MultiFilterViewModel.SortField {
            return when(index) {
                0 -> MultiFilterViewModel.SortField.EXPOSURE
                1 -> MultiFilterViewModel.SortField.RESULT
                else -> MultiFilterViewModel.SortField.EXPOSURE
            }
        }

        fun getSortDirection(index: Int): MultiFilterViewModel.SortOrder {
            return when(index) {
                0 -> MultiFilterViewModel.SortOrder.ASCENDING
                1 -> MultiFilterViewModel.SortOrder.DESCENDING
                else -> MultiFilterViewModel.SortOrder.ASCENDING
            }
        }

        fun getListSortField(index: Int): FavoriteListViewModel.SortField {
            return when(index) {
                0 -> FavoriteListViewModel.SortField.EXPOSURE
                1 -> FavoriteListViewModel.SortField.FILTER
                2 -> FavoriteListViewModel.SortField.RESULT
                else -> FavoriteListViewModel.SortField.FILTER
            }
        }


    }
}
