package sollatix.com.ndfilterexpert.favorites

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import sollatix.com.ndfilterexpert.MainActivity
import sollatix.com.ndfilterexpert.binding.MultiFavoriteListBinding
import sollatix.com.ndfilterexpert.injection.RepositoryProvider
import sollatix.com.ndfilterexpert.calc.AppPreferences
import sollatix.com.ndfilterexpert.calc.TimeFormatter
import sollatix.com.ndfilterexpert.favorites.decoration.FavoriteCombinedAdapter
import sollatix.com.ndfilterexpert.favorites.decoration.FavoriteCombinedItem
import sollatix.com.ndfilterexpert.favorites.decoration.FavoriteCombinedSwipeCallback
import sollatix.com.ndfilterexpert.favorites.decoration.ListDivider
import sollatix.com.ndfilterexpert.favorites.model.MultiFilterItem
import sollatix.com.ndfilterexpert.favorites.viewmodel.MultiFilterViewModel
import sollatix.com.ndfilterexpert.pro.R
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * Lists combined favorites with search, sort and swipe-to-delete with undo; all sorting is done in
 * memory on allItems or filteredItems.
 */
class FavoriteMultiFragment : Fragment(), FavoriteCombinedSwipeCallback.SwipeListener {


    private var listener: OnListInteractionListener? = null
    private lateinit var viewModel: MultiFilterViewModel
    // We get our data from that binding
    private lateinit var binding: MultiFavoriteListBinding
    private var adapter: FavoriteCombinedAdapter? = null

    private var sortType: Int = 0
    private var orderType: Int = 0

    private val tag: String = FavoriteMultiFragment::class.java.simpleName

    private var allItems: List<FavoriteCombinedItem> = emptyList()
    /** The shown search result, even an empty one; null when none is shown. */
    private var filteredItems: List<FavoriteCombinedItem>? = null

    /**
     * Returns the instance of this Fragment.
     */
    companion object {
        fun newInstance(): FavoriteMultiFragment {
            return FavoriteMultiFragment()
        }
    }

    /**
     * Sets up the context.
     *
     * @param context The context to use.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        try {
            // The host must implement OnListInteractionListener; a failed cast is rethrown with a
            // message naming the context.
            listener = context as OnListInteractionListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement OnListInteractionListener")
        }
    }

    /**
     * Enables the options menu of our fragment.
     *
     * @param savedInstanceState The current instance state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true)
    }

    /**
     * Fills the inflater with our options menu.
     *
     * @param menu The option menu.
     * @param inflater The inflater.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.favorite_fragment_combined_menu, menu)

        // Setup search action
        val searchItem = menu?.findItem(R.id.favorite_fragment_menu_search_combined)

        if (searchItem != null) {
            val activity: MainActivity = context as MainActivity
            val actionBar = activity.supportActionBar
            // Builds the SearchView with the action bar's themed context so it matches the bar,
            // falling back to the fragment context.
            val themedContext = actionBar?.themedContext ?: context!!
            // Get the SearchView ready
            val searchView = SearchView(themedContext)

            // Always show the search action in the action bar
            searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            searchItem.actionView = searchView

            // Add our query listener
            searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener{
                override fun onQueryTextSubmit(query: String?): Boolean {
                    // Submits while the view is collapsed are consumed without filtering.
                    if(searchView.isIconified())
                        return true

                    // The query is lowercased, but exposureKey is matched as stored, so only
                    // lowercase characters in it can match.
                    filterItems(adapter, query!!.toLowerCase())
                    return true
                }

                // Text changes are consumed but do not filter; the list changes only on submit.
                override fun onQueryTextChange(newText: String?): Boolean {
                    return true
                }

            })
        }

        // Handle sort item
        val sortItem = menu?.findItem(R.id.favorite_fragment_menu_sort_combined)

        if(sortItem != null) {
            // The sort icon reflects the direction already held in the view model.
            FavoriteUtils.setSortIcon(sortItem, viewModel.sortOrder.ordinal)
        }
    }

    /**
     * Inflates the view containing our view items.
     *
     * @param inflater The inflater to use.
     * @param container The parent container.
     * @param savedInstanceState The current instance state.
     * @return The view containing our view items.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_favorite_multi, container, false
        )

        if (context != null) {
            // viewModel is only initialized inside this branch, and the menu and dialog handlers
            // read it without a check.
            viewModel = ViewModelProviders.of(this, RepositoryProvider.provideMultiFilterViewModelFactory(context!!)).get(MultiFilterViewModel::class.java)

            // The divider, left-swipe deletion and stored sort settings are all attached here, so
            // they exist only when a context was present at view creation.
            val recyclerView = binding.multiHistoryRecyclerList
            recyclerView.also {
                it.layoutManager = LinearLayoutManager(context)
                adapter =
                    FavoriteCombinedAdapter(
                        context!!,
                        listener
                    )

                it.adapter = adapter
                val decoration = ListDivider(context!!, R.drawable.drawable_list_divider)
                it.addItemDecoration(decoration)

                // Zero drag directions and LEFT only: rows can be swiped left to delete but not
                // dragged.
                val callback = FavoriteCombinedSwipeCallback(context!!, 0, ItemTouchHelper.LEFT, this)
                val touchHelper = ItemTouchHelper(callback)
                touchHelper.attachToRecyclerView(it)

                // Read comparator
                orderType = AppPreferences.getInt(context!!, "sollatix.com.ndfilterexpert.favorites.order.combined", 0)
                sortType = AppPreferences.getInt(context!!, "sollatix.com.ndfilterexpert.favorites.sort.combined", 0)
                viewModel.sortField = FavoriteUtils.getSortField(orderType)
                viewModel.sortOrder = FavoriteUtils.getSortDirection(sortType)

                updateAdapterEntries(adapter)
            }
        }

        return binding.root
    }

    /**
     * Removes the interaction listener.
     */
    override fun onDetach() {
        super.onDetach()

        // Cleared so the fragment holds no reference to the activity after detaching.
        listener = null
    }

    /**
     * Handles the selection of an option menu item.
     *
     * @param item The currently select menu item.
     * @return True if successful.
     */
    override fun onOptionsItemSelected(item: MenuItem)  : Boolean = when(item.itemId) {
        R.id.favorite_fragment_menu_order_combined -> {
            // This captured var is updated by the single-choice handler and read later by the OK
            // handler, so OK saves the last row tapped.
            var choice = AppPreferences.getInt(
                context!!,
                "sollatix.com.ndfilterexpert.favorites.order.combined",
                0
            )

            if (context != null) {
                val builder = AlertDialog.Builder(context!!)
                // Not cancelable, so the dialog closes only through OK or Cancel.
                builder.setTitle(R.string.dialog_filter_title)
                    .setCancelable(false)
                    .setSingleChoiceItems(R.array.dialog_filter_values_combined, choice) { _, which ->
                        choice = which
                    }
                    .setPositiveButton(android.R.string.ok) { dialog, _ ->
                        GlobalScope.launch(Dispatchers.IO) {
                            AppPreferences.putInt(
                                context!!,
                                "sollatix.com.ndfilterexpert.favorites.order.combined",
                                choice
                            )
                            // Setup current sort type
                            viewModel.sortField = FavoriteUtils.getSortField(choice)
                            // Update list
                            val sortedList = if (filteredItems == null) {
                                sortItems(allItems, viewModel.sortField, viewModel.sortOrder)
                            } else {
                                sortItems(filteredItems.orEmpty(), viewModel.sortField, viewModel.sortOrder)
                            }

                            // Sorting and the preference write run on IO; the adapter must be
                            // updated back on the main thread.
                            GlobalScope.launch(Dispatchers.Main) {
                                adapter?.submitList(sortedList)
                            }
                        }

                        dialog.dismiss()
                    }
                    .setNegativeButton(android.R.string.cancel, OrderCancelListener)
                    .create()
                    .show()
            }

            true
        }
        R.id.favorite_fragment_menu_sort_combined -> {
            // The selected index is boxed in an IntRef so the single-choice click handler and
            // SortDialogListener share one value; a plain Int would be copied into the listener.
            val choice = Ref.IntRef().apply {
                element = AppPreferences.getInt(context!!, "sollatix.com.ndfilterexpert.favorites.sort.combined", 0)
            }

            // Alert dialog builder
            if (context != null) {
                val builder = AlertDialog.Builder(context!!)
                builder.setTitle(R.string.dialog_sort_order_title)
                    .setCancelable(false)
                    .setSingleChoiceItems(
                        R.array.dialog_sort_order_values_combined,
                        choice.element,
                        DialogInterface.OnClickListener { _, which ->
                            choice.element = which
                        })
                    .setPositiveButton(android.R.string.ok, SortDialogListener(choice, item))
                    .setNegativeButton(android.R.string.cancel, SortCancelListener)
                    .create()
                    .show()
            }

            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    /**
     * Listener that is invoked if clicked on an element of the recycler view.
     */
    interface OnListInteractionListener {
        fun onItemClick(item: FavoriteCombinedItem)
    }

    // This is the comparator for a descending order of the filter data exposure values
    private class ExposureDescComparator : Comparator<FavoriteCombinedItem> {
        override fun compare(o1: FavoriteCombinedItem, o2: FavoriteCombinedItem): Int {
            // Arguments are swapped for descending order. compareValues ranks null below any
            // value, so null items come last here and first in the ascending comparators.
            return compareValues(o2.exposureValue, o1.exposureValue)
        }
    }

    // This is the comparator for a descending order of the result values
    private class ResultDescComparator : Comparator<FavoriteCombinedItem> {
        override fun compare(o1: FavoriteCombinedItem, o2: FavoriteCombinedItem): Int {
            return compareValues(o2.durationSeconds, o1.durationSeconds)
        }
    }

    // This is the comparator for an ascending order of the filter data exposure values
    private class ExposureAscComparator : Comparator<FavoriteCombinedItem> {
        override fun compare(o: FavoriteCombinedItem, o1: FavoriteCombinedItem): Int {
            return compareValues(o.exposureValue, o1.exposureValue)
        }
    }

    // This is the comparator for an ascending order of the result values
    private class ResultAscComparator : Comparator<FavoriteCombinedItem> {
        override fun compare(o: FavoriteCombinedItem, o1: FavoriteCombinedItem): Int {
            return compareValues(o.durationSeconds, o1.durationSeconds)
        }
    }

    private fun sortItems(
        list: List<FavoriteCombinedItem>,
        sortField: MultiFilterViewModel.SortField,
        sortOrder: MultiFilterViewModel.SortOrder
    ): List<FavoriteCombinedItem> {
        // Sorts a copy, so the caller's list keeps its order. sortWith is stable, so items with
        // equal keys keep their previous relative order.
        val sortedList = list.toMutableList()

        when (sortField) {
            MultiFilterViewModel.SortField.RESULT -> {
                if(sortOrder == MultiFilterViewModel.SortOrder.ASCENDING)
                    sortedList.sortWith(ResultAscComparator())
                else
                    sortedList.sortWith(ResultDescComparator())
            }
            MultiFilterViewModel.SortField.EXPOSURE -> {
                if(sortOrder == MultiFilterViewModel.SortOrder.ASCENDING)
                    sortedList.sortWith(ExposureAscComparator())
                else
                    sortedList.sortWith(ExposureDescComparator())
            }
        }

        return sortedList
    }
    /**
     * Filters the list of entries that we want to display.
     *
     * @param query The query to apply.
     */
    private fun filterItems(adapter: FavoriteCombinedAdapter?, query: String) {
        val filteredList: MutableList<FavoriteCombinedItem> = ArrayList<FavoriteCombinedItem>()

        // English is kept if reading the default locale throws, so lowercasing filter names still
        // works.
        var currentLocale = Locale.ENGLISH
        try {
            currentLocale = Locale.getDefault()
        } catch (e: NullPointerException) {
            Log.d(tag, "Cannot load default locale")
        }

        for (element in allItems) {
            // Seconds are turned into milliseconds for formatting, for example 1.5 s becomes 1500
            // ms. Items without a duration match only on key or filter names.
            val text = if(element.durationSeconds != null)
                TimeFormatter
                    .formatDate(
                        Locale.ENGLISH,
                        (element.durationSeconds!! * 1000).toLong(),
                        "mm:ss:SSS")
            else ""

            if(text.contains(query) ||
                element.exposureKey.contains(query) ||
                element.filterNames.toLowerCase(currentLocale).contains(query))
            {
                filteredList.add(element)
            }
        }

        // Update list
        val sortedList = sortItems(filteredList, viewModel.sortField, viewModel.sortOrder)
        adapter?.submitList(sortedList)
        // The unsorted matches are kept; each sort change re-sorts them from this list.
        filteredItems = filteredList
    }

    /**
     * Updates the current elements.
     */
    private fun updateAdapterEntries(adapter: FavoriteCombinedAdapter?) {
        // Loading and sorting run on IO; visibility and adapter updates happen on the main thread.
        GlobalScope.launch(Dispatchers.IO) {
            allItems = viewModel.getCombinedFilterListAsync().await()
            allItems = sortItems(allItems, viewModel.sortField, viewModel.sortOrder)

            GlobalScope.launch(Dispatchers.Main) {
                // Whichever of the list and the empty placeholder is shown, the other is hidden;
                // both are looked up through the activity, and nothing changes if it is gone.
                activity?.let {
                    if (allItems.isNotEmpty()) {
                        it.findViewById<RecyclerView>(R.id.favorite_multi_list_view)?.visibility =
                            View.VISIBLE
                        it.findViewById<RelativeLayout>(R.id.fragment_multi_history_empty_list)?.visibility =
                            View.GONE
                    } else {
                        it.findViewById<RecyclerView>(R.id.favorite_multi_list_view)?.visibility =
                            View.GONE
                        it.findViewById<RelativeLayout>(R.id.fragment_multi_history_empty_list)?.visibility =
                            View.VISIBLE
                    }
                }

                adapter?.submitList(allItems)
                // The reloaded full list replaces any search result.
                filteredItems = null
            }
        }
    }

    /**
     * Deletes the swiped item and offers to undo the deletion.
     *
     * @param viewHolder The viewholder.
     * @param direction The swipe direction, maybe be left or right.
     * @param position The current swipe position.
     */
    override fun onItemSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int, position: Int) {
        if(viewHolder is FavoriteCombinedAdapter.FavoriteCombinedViewHolder) {
            // The item is read before the coroutine starts, so it still refers to the swiped row
            // after the list is reloaded.
            val item = adapter?.getFavoriteItem(position)
            GlobalScope.launch(Dispatchers.IO) {
                viewModel.deleteCombinedItemsAsync(item?.itemUuid!!).await()
                GlobalScope.launch(Dispatchers.Main) {
                    updateAdapterEntries(adapter)
                    // The item's MultiFilterItem list is kept so that undo can reinsert the same
                    // rows.
                    showUndoSnackbar(item!!.itemList)
                }
            }
        }
    }

    /**
     * Shows a popup with the delete text.
     *
     * @param items The list of related items to be deleted.
     */
    private fun showUndoSnackbar(items: List<MultiFilterItem>) {
        val snackbar = Snackbar.make(binding.coordinatorLayout, R.string.label_favorite_element_deleted,
            Snackbar.LENGTH_LONG)
        // Sets the action colour only while a context is available; otherwise the default colour
        // stays.
        context?.let { ContextCompat.getColor(it, R.color.colorAccent) }?.let {
            snackbar.setActionTextColor(
                it
            )
        }
        snackbar.setAction(R.string.label_action_undo) {
            GlobalScope.launch {
                // Undo reinserts the deleted rows and reloads, so the item appears again at its
                // sorted position.
                viewModel.insertFavoritesAsync(items).await()

                GlobalScope.launch(Dispatchers.Main) {
                    updateAdapterEntries(adapter)
                }
            }
        }
        snackbar.show()
    }

    inner class SortDialogListener(private val choice: Ref.IntRef, private val item: MenuItem) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            GlobalScope.launch(Dispatchers.IO) {
                // Setup current sort type
                viewModel.sortOrder = FavoriteUtils.getSortDirection(choice.element)
                // Get List
                val list = if (filteredItems == null) {
                    sortItems(allItems, viewModel.sortField, viewModel.sortOrder)
                } else {
                    sortItems(filteredItems.orEmpty(), viewModel.sortField, viewModel.sortOrder)
                }
                // Save selection
                AppPreferences.putInt(context!!, "sollatix.com.ndfilterexpert.favorites.sort.combined", choice.element)
                // Notification
                GlobalScope.launch(Dispatchers.Main) {
                    // Update list content
                    adapter?.submitList(list)
                    // The icon is updated with the same index that was just saved.
                    FavoriteUtils.setSortIcon(item, choice.element)
                }
            }

            // Dismissed at once; the list update and icon change arrive later from the coroutine.
            dialog!!.dismiss()
        }
    }
}
