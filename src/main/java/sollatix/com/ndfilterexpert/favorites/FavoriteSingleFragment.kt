/*
 * Shows saved favorites in a list where the user can search, sort and swipe a row to delete it.
 * The view model feeds the list through its live items, and each emission replaces what the
 * adapter shows. A submitted search builds a filtered copy from the last emission and keeps it in
 * filteredItems, and the sort and order dialogs re-sort that copy while it exists. The sort field
 * and direction are stored as indices in AppPreferences, read back once the view is created, and
 * passed to the view model, direction first and then field.
 */
package sollatix.com.ndfilterexpert.favorites

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import sollatix.com.ndfilterexpert.MainActivity
import sollatix.com.ndfilterexpert.binding.FavoriteListBinding
import sollatix.com.ndfilterexpert.injection.RepositoryProvider
import sollatix.com.ndfilterexpert.calc.TimeFormatter
import sollatix.com.ndfilterexpert.calc.ExposureEstimator
import sollatix.com.ndfilterexpert.calc.AppPreferences
import sollatix.com.ndfilterexpert.favorites.decoration.ListDivider
import sollatix.com.ndfilterexpert.favorites.decoration.FavoriteAdapter
import sollatix.com.ndfilterexpert.favorites.decoration.FavoriteSwipeCallback
import sollatix.com.ndfilterexpert.favorites.viewmodel.FavoriteListViewModel
import sollatix.com.ndfilterexpert.favorites.model.FavoriteItem
import sollatix.com.ndfilterexpert.pro.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * A fragment for displaying a list with all saved favorites, with swipe to delete and selection of an item.
 */
class FavoriteSingleFragment : Fragment(), FavoriteSwipeCallback.SwipeListener {

    /**
     * Stored index for the sort direction, turned into a sort order by FavoriteUtils.getSortOrder;
     * 0 until onViewCreated reads it.
     */
    private var orderIndex: Int = 0
    /**
     * Stored index for the sort field, used both for the view model's field and for the sort menu
     * icon; 0 until onViewCreated reads it.
     */
    private var sortIndex: Int = 0

    /**
     * Assigned in onCreateView; the list observer and the swipe snackbar read it later, so neither
     * may run before the view is inflated.
     */
    private lateinit var databinding: FavoriteListBinding

    /**
     * Created only when a context is present in onCreateView; every use goes through a safe call,
     * so a null adapter turns those updates into no-ops.
     */
    private var adapter: FavoriteAdapter? = null
    /**
     * Set from the host in onAttach and cleared in onDetach; it is handed to the adapter when the
     * adapter is built.
     */
    private var listener: FavoriteFragment.OnListInteractionListener? = null
    /**
     * Null until onCreateView obtains it, so dialogs or the swipe callback running earlier change
     * nothing in the view model.
     */
    private var viewModel: FavoriteListViewModel? = null

    // Unfiltered/unsorted list.
    private var allItems: List<FavoriteItem>? = emptyList()
    // Filtered list, even an empty one; null when no search result is shown.
    private var filteredItems: MutableList<FavoriteItem>? = null

    interface FavoriteItemListener {
        fun onItemChosen(item: FavoriteItem)
    }

    companion object {
        /**
         * Takes no arguments and sets no state; all setup happens in the lifecycle callbacks.
         */
        fun create(): FavoriteSingleFragment {
            return FavoriteSingleFragment()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The host must implement OnListInteractionListener, or attaching fails with a
            // ClassCastException.
            listener = context as FavoriteFragment.OnListInteractionListener
        } catch (e: ClassCastException) {
            throw ClassCastException(context.toString() + " must implement OnListInteractionListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected would not be
        // called.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.favorite_fragment_menu, menu)

        val searchItem: MenuItem? = menu.findItem(R.id.favorite_fragment_menu_search)
        if (null != searchItem) {
            val supportActionBar: ActionBar? = (context as MainActivity).supportActionBar
            // The action bar's themed context makes the search view match the bar; when the bar is
            // missing, the fragment's own context is used.
            val actionBarContext: Context = supportActionBar?.themedContext ?: requireContext()
            val searchView = SearchView(actionBarContext)
            searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            searchItem.actionView = searchView
            searchView.setOnQueryTextListener(object : androidx.appcompat.widget.SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?): Boolean {
                    // A submit while the search view is collapsed is consumed without filtering.
                    if (searchView.isIconified) {
                        return true
                    }
                    //Filter the favorite list with the query
                    filterItems(adapter, query?.toLowerCase() ?: "")
                    return true
                }

                // Typing alone never filters; results change only on submit.
                override fun onQueryTextChange(newText: String?): Boolean {
                    return true
                }
            })
        }

        val sortMenuItem: MenuItem? = menu.findItem(R.id.favorite_fragment_menu_sort)
        if (null != sortMenuItem) {
            // sortIndex is 0 until onViewCreated reads the stored value, so an early menu build
            // shows the icon for index 0 until that read rebuilds the menu.
            FavoriteUtils.setSortIcon(sortMenuItem, sortIndex)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        databinding = DataBindingUtil.inflate(inflater, R.layout.fragment_favorite_list, container, false)
        val context = context
        if (null != context) {
            adapter = FavoriteAdapter(context, listener)
            databinding.favoriteRecyclerList.adapter = adapter
            databinding.favoriteRecyclerList.addItemDecoration(
                    ListDivider(
                            context, R.drawable.drawable_list_divider
                    )
            )
            // Initialize and attach swipe callback
            val simpleItemTouchCallback =
                    FavoriteSwipeCallback(context, 0, ItemTouchHelper.LEFT, this)
            // Swipes to the left only (drag flags 0) are routed to onItemSwiped on this fragment.
            ItemTouchHelper(simpleItemTouchCallback).attachToRecyclerView(databinding.favoriteRecyclerList)

            val viewModelFactory = RepositoryProvider.provideFavoriteViewModelFactory(context)
            viewModel = ViewModelProvider(this, viewModelFactory).get(FavoriteListViewModel::class.java)
            // Observation has to start here, after viewModel is set, because observeItems reads
            // it.
            observeItems(adapter)
        }
        return databinding.root
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.favorite_fragment_menu_order -> {
                // The dialog starts at the stored direction index; selectionIndex is local, so
                // cancelling throws the choice away and nothing is saved.
                var selectionIndex = AppPreferences.getInt(requireContext(), "sollatix.com.ndfilterexpert.favorites.order", 0)
                var filterDialog: AlertDialog? = null
                context?.let {
                    val filterDialogBuilder = AlertDialog.Builder(it)
                    filterDialogBuilder.setTitle(R.string.dialog_filter_title)
                    // Not cancelable: the dialog only closes through OK or Cancel.
                    filterDialogBuilder.setCancelable(false)
                    filterDialogBuilder.setSingleChoiceItems(R.array.dialog_filter_values, selectionIndex) { _, which ->
                        //update selected filter option
                        selectionIndex = which
                    }
                    filterDialogBuilder.setPositiveButton(android.R.string.ok) { dialog, _ ->
                        AppPreferences.putInt(
                                it, "sollatix.com.ndfilterexpert.favorites.order", selectionIndex
                        )
                        // The direction is pushed to the view model before re-sorting, because
                        // sortList reads viewModel's sortOrder.
                        viewModel?.setSortOrder(FavoriteUtils.getSortOrder(selectionIndex))
                        // While a search result is shown, it is re-sorted here with the view
                        // model's current field and new direction. The re-sorted copy goes to the
                        // adapter, but filteredItems keeps its earlier order, which later dialogs
                        // sort again from scratch.
                        if (filteredItems != null) {
                            val sortedItems: List<FavoriteItem> =
                                sortList(filteredItems.orEmpty(), viewModel?.sortField, viewModel?.sortOrder)
                            adapter?.submitList(sortedItems)
                        }
                        dialog.dismiss()
                    }
                    filterDialogBuilder.setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.cancel() }
                    filterDialog = filterDialogBuilder.create()
                }
                filterDialog?.show()

                return true
            }
            R.id.favorite_fragment_menu_sort -> {
                // Same flow as the order dialog, but for the sort field, which also sets the menu
                // icon.
                var sortOption = AppPreferences.getInt(requireContext(), "sollatix.com.ndfilterexpert.favorites.sort", 0)
                var sortDialog: AlertDialog? = null
                context?.let {
                    val sortDialogBuilder = AlertDialog.Builder(it)
                    sortDialogBuilder.setTitle(R.string.dialog_sort_order_title)
                    sortDialogBuilder.setCancelable(false)
                    sortDialogBuilder.setSingleChoiceItems(R.array.dialog_sort_order_values, sortOption) { _, which ->
                        //update selected sort option
                        sortOption = which
                    }
                    sortDialogBuilder.setPositiveButton(android.R.string.ok) { dialog, _ ->
                        viewModel?.setSortField(FavoriteUtils.getListSortField(sortOption))
                        FavoriteUtils.setSortIcon(item, sortOption)
                        AppPreferences.putInt(
                                it, "sollatix.com.ndfilterexpert.favorites.sort", sortOption
                        )
                        if (filteredItems != null) {
                            val sortedItems: List<FavoriteItem> =
                                sortList(filteredItems.orEmpty(), viewModel?.sortField, viewModel?.sortOrder)
                            adapter?.submitList(sortedItems)
                        }
                        dialog.dismiss()
                    }
                    sortDialogBuilder.setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.cancel() }
                    sortDialog = sortDialogBuilder.create()
                }
                sortDialog?.show()
                return true
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The stored indices are read on the main thread, then applied to the view model there
        // too, as it sets its live list. Direction is set before field.
        GlobalScope.launch(Dispatchers.Main) {
            // Reads the stored indices; 0 is the default when nothing has been saved.
            orderIndex = AppPreferences.getInt(requireContext(), "sollatix.com.ndfilterexpert.favorites.order", 0)
            sortIndex = AppPreferences.getInt(requireContext(), "sollatix.com.ndfilterexpert.favorites.sort", 0)
            // The menu may have been built with index 0's icon.
            activity?.invalidateOptionsMenu()

            //Apply stored filter and sort order
            viewModel?.setSortOrder(FavoriteUtils.getSortOrder(orderIndex))
            // The field is set last, after the direction.
            viewModel?.setSortField(FavoriteUtils.getListSortField(sortIndex))
        }

    }

    private fun observeItems(adapter: FavoriteAdapter?) {
        // Observed with the view's lifecycle owner, so updates stop when the view is destroyed. A
        // null or empty list hides the recycler and shows the empty-list placeholder.
        viewModel?.liveItems?.observe(viewLifecycleOwner, Observer { list ->
            if (list == null || list.isEmpty()) {
                databinding.favoriteRecyclerList.visibility = View.GONE
                databinding.fragmentHistoryEmptyList.visibility = View.VISIBLE
            } else {
                // Show recyclerview and hide placeholder message
                databinding.favoriteRecyclerList.visibility = View.VISIBLE
                databinding.fragmentHistoryEmptyList.visibility = View.GONE
            }
            // Changed rows, not a new order, end the search result.
            if (list?.toSet() != allItems?.toSet()) filteredItems = null
            allItems = list
            adapter?.submitList(list)
        })
    }

    override fun onItemSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int, position: Int) {
        // Only favorite rows are handled; other view holders are ignored.
        if (viewHolder is FavoriteAdapter.FavoriteViewHolder) {
            // backup of removed element for undo purpose
            val deletedItem = adapter?.getFavoriteItem(position)

            // remove the item through the view model
            viewModel?.deleteFavoriteItem(deletedItem)

            val snackBar =
                Snackbar.make(databinding.coordinatorLayout, R.string.label_favorite_element_deleted, Snackbar.LENGTH_LONG)
            // The action color is set only while a context exists; the snackbar still shows
            // without it.
            context?.let {
                snackBar.setActionTextColor(ContextCompat.getColor(it, R.color.colorAccent))
            }
            snackBar.setAction(R.string.label_action_undo) {
                // undo is selected, restore the deleted item
                deletedItem?.let {
                    // Undo inserts the same object again rather than a copy.
                    viewModel?.insertFavorite(deletedItem)
                }
            }
            snackBar.show()
        }
    }

    /**
     * Matches the query against three strings built from each item of the last emitted list. The
     * time string comes from currentResult times 1000, truncated to Long and formatted as
     * mm:ss:SSS; for example, 2.5 becomes 2500 before formatting. The filter label is the first
     * entry of ExposureEstimator.ndFilters() whose second value, as a Double, equals
     * filterItemValue.
     */
    private fun filterItems(adapter: FavoriteAdapter?, query: String) {
        val filtered = mutableListOf<FavoriteItem>()
        allItems?.forEach { item ->
            var timeItemValueString =
                    TimeFormatter.formatDate(Locale.ENGLISH, (item.currentResult * 1000).toLong(), "mm:ss:SSS")
            // first throws NoSuchElementException if no entry of ExposureEstimator.ndFilters().toList() has
            // a second value equal to the item's filterItemValue.
            val filterItemString: String = ExposureEstimator.ndFilters().toList()
                    .first { it.second.toDouble() == item.filterItemValue }.first

            // exposureItemKey is compared as stored, while the filter label is lowercased first;
            // the query itself is already lowercased. An item is kept if any one of the three
            // strings contains the query.
            if (item.exposureItemKey.contains(query) || timeItemValueString.contains(query) || filterItemString.toLowerCase().contains(
                            query
                    )
            ) {
                filtered.add(item)
            }
        }
        // The result is shown in the same order as allItems, not re-sorted with the current field.
        adapter?.submitList(filtered)
        // filteredItems is set only here, after a search is submitted. The sort and order dialogs
        // re-sort it while it is set; otherwise the new order reaches the list through the view
        // model.
        filteredItems = filtered
    }

    /**
     * Returns a sorted copy and leaves the input list untouched. A null field, or one not handled
     * below, returns the copy in its input order. Any direction other than ASCENDING, null
     * included, sorts descending.
     */
    private fun sortList(
            items: List<FavoriteItem>, field: FavoriteListViewModel.SortField?,
            direction: FavoriteListViewModel.SortOrder?
    ): List<FavoriteItem> {
        // The copy lets sortWith sort in place without changing filteredItems.
        val sorted = items.toMutableList()

        when (field) {
            FavoriteListViewModel.SortField.RESULT -> {
                when (direction) {
                    FavoriteListViewModel.SortOrder.ASCENDING -> {
                        // sortWith keeps items with equal values in their input order, so ties
                        // stay as they came in.
                        sorted.sortWith(ResultAscComparator())
                    }

                    else -> {
                        sorted.sortWith(ResultDescComparator())
                    }
                }
            }

            FavoriteListViewModel.SortField.EXPOSURE -> {
                when (direction) {
                    FavoriteListViewModel.SortOrder.ASCENDING -> {
                        sorted.sortWith(ExposureAscComparator())
                    }

                    else -> {
                        sorted.sortWith(ExposureDescComparator())
                    }
                }
            }

            FavoriteListViewModel.SortField.FILTER -> {
                when (direction) {
                    FavoriteListViewModel.SortOrder.ASCENDING -> {
                        sorted.sortWith(FilterAscComparator())
                    }

                    else -> {
                        sorted.sortWith(FilterDescComparator())
                    }
                }
            }

            else -> {}
        }

        return sorted
    }

    /**
     * Orders by currentResult, smallest first, through compareValues.
     */
    private class ResultAscComparator : Comparator<FavoriteItem> {
        override fun compare(p0: FavoriteItem, p1: FavoriteItem): Int {
            // compareValues puts null before any value, so nullable values would come first in
            // ascending order.
            return compareValues(p0.currentResult, p1.currentResult)
        }

    }

    /**
     * Orders by exposureItemValue, smallest first.
     */
    private class ExposureAscComparator : Comparator<FavoriteItem> {
        override fun compare(p0: FavoriteItem, p1: FavoriteItem): Int {
            return compareValues(p0.exposureItemValue, p1.exposureItemValue)
        }

    }

    /**
     * Orders by filterItemValue, smallest first; this is the same value filterItems uses to look
     * up the filter label.
     */
    private class FilterAscComparator : Comparator<FavoriteItem> {
        override fun compare(p0: FavoriteItem, p1: FavoriteItem): Int {
            return compareValues(p0.filterItemValue, p1.filterItemValue)
        }
    }

    /**
     * The descending comparators pass their arguments in swapped order to compareValues instead of
     * negating the result. For example, results 1.0 and 4.0 compare as 4.0 against 1.0, which is
     * positive, so 4.0 is placed first.
     */
    private class ResultDescComparator : Comparator<FavoriteItem> {
        override fun compare(p0: FavoriteItem, p1: FavoriteItem): Int {
            return compareValues(p1.currentResult, p0.currentResult)
        }
    }

    /**
     * Orders by exposureItemValue, largest first.
     */
    private class ExposureDescComparator : Comparator<FavoriteItem> {
        override fun compare(p0: FavoriteItem, p1: FavoriteItem): Int {
            return compareValues(p1.exposureItemValue, p0.exposureItemValue)
        }
    }

    /**
     * Orders by filterItemValue, largest first.
     */
    private class FilterDescComparator : Comparator<FavoriteItem> {
        override fun compare(p0: FavoriteItem, p1: FavoriteItem): Int {
            return compareValues(p1.filterItemValue, p0.filterItemValue)
        }
    }
}
