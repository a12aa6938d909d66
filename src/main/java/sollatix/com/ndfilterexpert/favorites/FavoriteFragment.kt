/*
 * Shows the stored favorites in a list that can be searched, sorted and trimmed by a left swipe,
 * with undo on each delete. Rows flow from the view model's liveItems through observeItems into
 * allItems and the adapter, and a submitted query filters allItems into displayedItems. The sort
 * and order dialogs save the chosen index in AppPreferences and hand the mapped SortOrder or
 * SortField to the view model. They re-sort displayedItems locally when a search result exists.
 * onViewCreated reloads both saved indexes and pushes them to the view model on the main thread.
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
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import sollatix.com.ndfilterexpert.MainActivity
import sollatix.com.ndfilterexpert.binding.FavoriteListBinding
import sollatix.com.ndfilterexpert.injection.RepositoryProvider
import sollatix.com.ndfilterexpert.calc.AppPreferences
import sollatix.com.ndfilterexpert.calc.ExposureEstimator
import sollatix.com.ndfilterexpert.calc.TimeFormatter
import sollatix.com.ndfilterexpert.favorites.decoration.FavoriteAdapter
import sollatix.com.ndfilterexpert.favorites.decoration.FavoriteSwipeCallback
import sollatix.com.ndfilterexpert.favorites.decoration.ListDivider
import sollatix.com.ndfilterexpert.favorites.model.FavoriteItem
import sollatix.com.ndfilterexpert.favorites.viewmodel.FavoriteListViewModel
import sollatix.com.ndfilterexpert.favorites.viewmodel.FavoriteListViewModel.SortField
import sollatix.com.ndfilterexpert.favorites.viewmodel.FavoriteListViewModel.SortOrder
import sollatix.com.ndfilterexpert.info.SupportActivity
import sollatix.com.ndfilterexpert.pro.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.Locale

class FavoriteFragment : androidx.fragment.app.Fragment(), FavoriteSwipeCallback.SwipeListener {
    private val tag = FavoriteFragment::class.simpleName
    /**
     * Set in onAttach and cleared in onDetach; the same instance is handed to FavoriteAdapter when
     * the view is created.
     */
    private var listener: OnListInteractionListener? = null
    private lateinit var viewModel: FavoriteListViewModel
    private var adapter: FavoriteAdapter? = null
    /**
     * Saved index of the sort direction, written only when onViewCreated reads preferences;
     * onCreateOptionsMenu uses it to pick the sort icon.
     */
    private var sortOrder: Int = 0
    /**
     * Saved index of the sort field, read from preferences in onViewCreated and mapped to a
     * SortField there.
     */
    private var filterOrder: Int = 0
    private lateinit var binding: FavoriteListBinding
    private var analytics: FirebaseAnalytics? = null
    /**
     * Last list emitted by liveItems and the only source a search looks through, so a query
     * submitted before the first emission finds nothing.
     */
    private var allItems : List<FavoriteItem>? = listOf()
    /**
     * The shown search result, or null when none is shown. filterItems sets it and a change of the
     * stored rows drops it, so the sort dialogs re-sort only a current search result.
     */
    private var displayedItems: List<FavoriteItem>? = null
    /**
     * Map from filter name to filter value; filterItems finds an item's name by matching its
     * filterItemValue against the map's values.
     */
    private val filterValues = ExposureEstimator.ndFilters()

    /**
     * The host activity must implement OnListInteractionListener; any other host makes attachment
     * fail with ClassCastException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnListInteractionListener) {
            listener = context
        } else {
            throw ClassCastException(context.toString()
                    + " must implement OnListInteractionListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call onCreateOptionsMenu and onOptionsItemSelected are never invoked for
        // this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.favorite_fragment_menu, menu)

        val item = menu.findItem(R.id.favorite_fragment_menu_search)
        if (item != null) {
            // Casting to MainActivity ties the fragment to that host. The action bar's themed
            // context lets the search view match the toolbar, with the fragment's context as
            // fallback.
            val actionbar = (context as MainActivity).supportActionBar
            val themedContext = actionbar?.themedContext ?: requireContext()
            val searchView = SearchView(themedContext)

            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            item.actionView = searchView

            searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean {
                    // A submit while the search view is collapsed is consumed without filtering.
                    if (searchView.isIconified) return true
                    // The lowercased query is matched against the exposure key, formatted time
                    // and lowercased filter name.
                    filterItems(adapter, query.lowercase(Locale.getDefault()))
                    return true
                }

                // Typing does not filter; only a submitted query does.
                override fun onQueryTextChange(p0: String) = true
            })
        }

        val sortItem = menu.findItem(R.id.favorite_fragment_menu_sort)
        if (sortItem != null) {
            FavoriteUtils.setSortIcon(sortItem, sortOrder)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?): View? {
        // Everything in the let block needs a context. viewModel is lateinit and is only assigned
        // here, so later use fails if the context was null.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_favorite_list, container,
                false)

        context?.let {
            val factory = RepositoryProvider.provideFavoriteViewModelFactory(it)
            viewModel = ViewModelProviders.of(this, factory)[FavoriteListViewModel::class.java]

            val list = binding.favoriteRecyclerList
            adapter = FavoriteAdapter(it, listener)
            list.adapter = adapter
            list.addItemDecoration(ListDivider(it, R.drawable.drawable_list_divider))

            // No drag directions and only left swipes are enabled; completed swipes come back to
            // onItemSwiped on this fragment.
            val callback = FavoriteSwipeCallback(it, 0, ItemTouchHelper.LEFT, this)
            val helper = ItemTouchHelper(callback)
            helper.attachToRecyclerView(list)

            observeItems(adapter!!)
        }

        return binding.root
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.favorite_fragment_menu_sort -> {
                // The saved index preselects the radio choice. Taps only change the local value,
                // which is committed when OK is pressed.
                var value = AppPreferences.getInt(requireContext(), "sollatix.com.ndfilterexpert.favorites.sort", 0)
                var alertDialog: AlertDialog? = null
                context?.let {
                    val builder = AlertDialog.Builder(it)
                    builder.setTitle(R.string.dialog_sort_order_title)
                    // Back and outside taps cannot close the dialog, so it ends only through OK or
                    // cancel.
                    builder.setCancelable(false)

                    builder.setSingleChoiceItems(R.array.dialog_sort_order_values, value) { _, which ->
                        value = which
                    }

                    builder.setPositiveButton(android.R.string.ok) { dialog, _ ->
                        viewModel.sortOrder = FavoriteUtils.getSortOrder(value)
                        FavoriteUtils.setSortIcon(item, value)
                        AppPreferences.putInt(it, "sollatix.com.ndfilterexpert.favorites.sort",
                            value)

                        // With a shown search result of items whose currentResult values are 3, 1
                        // and 2, choosing descending resubmits them as 3, 2, 1 under the current
                        // sortField.
                        if (displayedItems != null) {
                            val sortedItems = displayedItems?.let { items ->
                                sortFavorites(items, viewModel.sortField,
                                    viewModel.sortOrder)
                            }
                            adapter?.submitList(sortedItems)
                        }

                        dialog.dismiss()
                    }

                    builder.setNegativeButton(android.R.string.cancel, SortCancelListener)
                    alertDialog = builder.create()
                }

                alertDialog?.show()
                return true
            }
            R.id.favorite_fragment_menu_order -> {
                // Same flow as the sort dialog, but it chooses the field and stores it under the
                // order key.
                var value = AppPreferences.getInt(requireContext(), "sollatix.com.ndfilterexpert.favorites.order", 0)
                var alertDialog: AlertDialog? = null
                context?.let {
                    val builder = AlertDialog.Builder(it)
                    builder.setTitle(R.string.dialog_filter_title)
                    builder.setCancelable(false)

                    builder.setSingleChoiceItems(R.array.dialog_filter_values, value) { _, which ->
                        value = which
                    }

                    builder.setPositiveButton(android.R.string.ok) { dialog, _ ->
                        AppPreferences.putInt(it, "sollatix.com.ndfilterexpert.favorites.order", value)
                        // The new field is combined with the direction already held by the view
                        // model.
                        viewModel.sortField = FavoriteUtils.getListSortField(value)

                        if(displayedItems != null) {
                            val sortedItems = displayedItems?.let { items ->
                                sortFavorites(items, viewModel.sortField, viewModel.sortOrder)
                            }
                            adapter?.submitList(sortedItems)
                        }

                        dialog.dismiss()
                    }

                    builder.setNegativeButton(android.R.string.cancel, OrderCancelListener)
                    alertDialog = builder.create()
                }

                alertDialog?.show()

                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A banner tap is logged to analytics before SupportActivity opens.
        context?.let {context ->
            view.findViewById<ConstraintLayout>(R.id.banner_ads_pro_version_container)?.apply {
                setOnClickListener {
                    logBannerClick()
                    SupportActivity.start(context)
                }
            }
        }

        view.findViewById<ImageView>(R.id.banner_ads_image_view)?.apply {
            // Glide loads the logo tied to this fragment's lifecycle, scaled to fit the image
            // view.
            Glide.with(this@FavoriteFragment).load(R.drawable.ic_nd_logo_pro)
                .apply(RequestOptions().fitCenter()).into(this)
        }

        // Load the saved field and order, then hand them to the view model on the main thread
        GlobalScope.launch(Dispatchers.IO) {
            filterOrder = AppPreferences.getInt(requireContext(), "sollatix.com.ndfilterexpert.favorites.order", 0)
            sortOrder = AppPreferences.getInt(requireContext(), "sollatix.com.ndfilterexpert.favorites.sort", 0)

            // The view model is updated on the main thread, field first and then direction, after
            // both indexes have been read.
            GlobalScope.launch(Dispatchers.Main) {
                viewModel.sortField = FavoriteUtils.getListSortField(filterOrder)
                viewModel.sortOrder = FavoriteUtils.getSortOrder(sortOrder)
                // The menu may have been built with the default order's icon.
                activity?.invalidateOptionsMenu()
            }
        }
    }

    /**
     * Implemented by the host and passed to FavoriteAdapter, which receives item selections.
     */
    interface OnListInteractionListener {
        fun onFavoriteItemSelected(item: FavoriteItem)
    }

    /**
     * An item matches when the lowercased query occurs in its exposure key, in its formatted
     * result or in its lowercased filter name; an empty query matches every item. The key itself
     * is not lowercased, so capitals in it never match.
     */
    private fun filterItems(adapter: FavoriteAdapter?, query: String) {
        val filtered = arrayListOf<FavoriteItem>()
        allItems?.forEach { item ->
            val result = item.currentResult * 1000
            val formattedResult = TimeFormatter.formatDate(Locale.ENGLISH, result.toLong(),
                "mm:ss:SSS")
            val filter = filterValues.filter { option -> option.value == item.filterItemValue }
            // Every item's filterItemValue must exist in filterValues, since first() throws on an
            // empty match.
            val filterName = filter.keys.first()

            if (item.exposureItemKey.contains(query) || formattedResult.contains(query)
                || filterName.lowercase(Locale.getDefault()).contains(query)) filtered.add(item)
        }
        adapter?.submitList(filtered)
        // The filtered list keeps allItems' order; it is sorted only once a dialog's OK re-sorts
        // it.
        displayedItems = filtered
    }

    /**
     * Sorts a copy, so the caller's list is untouched. sortWith is stable, so equal keys keep
     * their relative order. Any other field returns the copy unsorted.
     */
    private fun sortFavorites(
        filtered: List<FavoriteItem>,
        sortField: SortField,
        sortOrder: SortOrder
    ): List<FavoriteItem> {
        val sortedList = filtered.toMutableList()

        when(sortField) {
            SortField.RESULT -> {
                if (sortOrder == SortOrder.ASCENDING) sortedList.sortWith(ResultAscendingComparator())
                else sortedList.sortWith(ResultDescendingComparator())
            }

            SortField.EXPOSURE -> {
                if (sortOrder == SortOrder.ASCENDING) sortedList.sortWith(ExposureAscendingComparator())
                else sortedList.sortWith(ExposureDescendingComparator())
            }

            SortField.FILTER -> {
                if (sortOrder == SortOrder.ASCENDING) sortedList.sortWith(FilterAscendingComparator())
                else sortedList.sortWith(FilterDescendingComparator())
            }

            else -> {}
        }
        return sortedList
    }

    /**
     * A null or empty emission hides the list and shows the empty view. The banner is set
     * INVISIBLE rather than GONE, so it keeps its space.
     */
    private fun observeItems(adapter: FavoriteAdapter) {
        // The observer is tied to the view's lifecycle. Each emission replaces any search result
        // on screen with the full list.
        viewModel.liveItems.observe(viewLifecycleOwner, object: Observer<List<FavoriteItem>> {
            override fun onChanged(result: List<FavoriteItem>?) {
                if (result?.isNotEmpty() == true) {
                    activity?.apply {
                        findViewById<RecyclerView>(R.id.favorite_recycler_list)
                            ?.visibility = View.VISIBLE

                        findViewById<RelativeLayout>(R.id.fragment_history_empty_list)
                            ?.visibility = View.GONE

                        findViewById<ConstraintLayout>(R.id.banner_ads_pro_version_container)
                            ?.visibility = View.VISIBLE
                    }
                } else {
                    activity?.apply {
                        findViewById<RecyclerView>(R.id.favorite_recycler_list)?.visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.fragment_history_empty_list)
                            ?.visibility = View.VISIBLE
                        findViewById<ConstraintLayout>(R.id.banner_ads_pro_version_container)
                            ?.visibility = View.INVISIBLE
                    }
                }

                // Changed rows, not a new order, end the search result.
                if (result?.toSet() != allItems?.toSet()) displayedItems = null
                allItems = result
                adapter.submitList(result)
            }
        })
    }

    /**
     * A FirebaseAnalytics instance is fetched on each click and logs one banner_clicked event with
     * a fixed banner id.
     */
    private fun logBannerClick() {
        context?.let { context ->
            analytics = FirebaseAnalytics.getInstance(context)
            analytics?.logEvent("banner_clicked", Bundle().apply {
                putString("banner_id", "pro_banner_favorites_clicked")
            })
        }
    }

    /**
     * Only FavoriteViewHolder swipes are handled. The item is read before the delete so the undo
     * action can reinsert that same object through the view model.
     */
    override fun onItemSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int, position: Int) {
        if (viewHolder is FavoriteAdapter.FavoriteViewHolder) {
            val deletedItem = adapter?.getFavoriteItem(position)

            viewModel.deleteFavoriteItem(adapter?.getFavoriteItem(position))

            val snackBar = Snackbar.make(binding.coordinatorLayout, R.string.label_favorite_element_deleted,
                    Snackbar.LENGTH_LONG)

            context?.let {
                snackBar.setActionTextColor(ContextCompat.getColor(it, R.color.colorAccent))
            }

            snackBar.setAction(R.string.label_action_undo) {
                deletedItem?.let { viewModel.insertFavorite(it) }
            }

            // The snackbar stays for LENGTH_LONG; after that the undo is no longer offered.
            snackBar.show()
        }
    }

    companion object {
        fun create() = FavoriteFragment()
    }
}
