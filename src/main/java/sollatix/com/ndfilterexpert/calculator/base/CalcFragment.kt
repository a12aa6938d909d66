/*
 * Runs the calculator screen. Two spinners pick an exposure time and an ND filter, and up to four
 * extra filter spinners can be stacked on top. Each change recomputes timeValue through
 * FilterOptions, updates the countdown text and enables the timer button once the value reaches 3.
 * onViewCreated fills the spinners from one of three sources: state saved in onStop, a combined
 * group loaded from the database by groupId, or the default positions; a FavoriteItem argument
 * overrides the two main indices. combinedFilters, combinedCount, groupId and isCombined are
 * shared by the add and remove buttons, the spinner listeners and the favorite checks. The
 * favorite button inserts or deletes through the single-filter or the multi-filter view model,
 * depending on isCombined.
 */
package sollatix.com.ndfilterexpert.calculator.base

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.AdapterView
import android.widget.AdapterView.OnItemSelectedListener
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.github.razir.progressbutton.hideProgress
import com.github.razir.progressbutton.showProgress
import sollatix.com.ndfilterexpert.calc.showView as show
import sollatix.com.ndfilterexpert.calc.showToast as toast
import sollatix.com.ndfilterexpert.MainActivity
import sollatix.com.ndfilterexpert.counter.CounterActivity
import sollatix.com.ndfilterexpert.binding.ExposureLayoutBinding
import sollatix.com.ndfilterexpert.injection.RepositoryProvider
import sollatix.com.ndfilterexpert.favorites.model.FavoriteItem
import sollatix.com.ndfilterexpert.favorites.model.MultiFilterItem
import sollatix.com.ndfilterexpert.favorites.viewmodel.FavoriteListViewModel
import sollatix.com.ndfilterexpert.favorites.viewmodel.MultiFilterViewModel
import sollatix.com.ndfilterexpert.pro.R
import sollatix.com.ndfilterexpert.calc.ExposureEstimator.Estimator as FilterOptions
import sollatix.com.ndfilterexpert.calc.DeviceInfo
import sollatix.com.ndfilterexpert.calc.TimeFormatter
import android.util.Log
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Uses StateFragment's isStateChanged, loadState, saveState and clearState to keep the selection
 * between onStop and a later onCreate.
 */
class CalcFragment : StateFragment() {

    /**
     * Assigned in onViewCreated, before loadSpinners first calls updateSingleFilterSelection,
     * which reads it.
     */
    private lateinit var singleFilterViewModel: FavoriteListViewModel
    private lateinit var multiFilterViewModel: MultiFilterViewModel

    private val tag: String? = CalcFragment::class.simpleName
    private lateinit var databinding: ExposureLayoutBinding

    /**
     * Sets the favorite button's icon and label. The lookups set it, and toggleFavorite flips it
     * before the matching insert or delete.
     */
    private var isFavorite: Boolean = false
    /**
     * Switches the time computation, the favorite lookup and the save between the single-filter
     * path and the combined path.
     */
    private var isCombined = false
    private var favoriteItem: FavoriteItem? = null
    /**
     * Id of the combined group. A fresh UUID replaces it after most combined changes, and the
     * stored id replaces it when the group lookup finds a match.
     */
    private var groupId: String? = null
    /**
     * Combined filter entries keyed by spinner number 1 to 4. The main spinner's filter is never
     * kept here; it is added at combinedCount + 1 in temporary maps when checking or saving a
     * favorite.
     */
    private var combinedFilters = mutableMapOf<Int, MultiFilterItem>()
    /**
     * Number of combined spinners shown. The add button stops at 4, and removal always drops the
     * entry under this key, so spinners fill from 1 upward without gaps.
     */
    private var combinedCount: Int = 0

    /**
     * Holds the loaded state from onCreate until onViewCreated applies it; it is set only when
     * restoringState is true.
     */
    private var savedState: CalcFragmentState? = null
    /**
     * True when saved state exists and no arguments were given. onStop also reads it to clear
     * leftover state once the selection is back at the defaults.
     */
    private var restoringState = false

    /**
     * Value computed by FilterOptions for the current selection. It is shown through
     * secondsToMillis and passed to CounterActivity, and the timer button needs it to be at least
     * 3.
     */
    private var timeValue: Double = 0.0
    /**
     * Label and numeric value taken from the FilterOptions lists at the selected position; the
     * initial pair is replaced in loadSpinners.
     */
    var exposureSelection: Pair<String, Double> = "" to 1.0
    var ndFilterSelection: Pair<String, Double> = "" to 1.0
    /**
     * Set by a remove button so that the next callback of the reset combined spinner is ignored;
     * every callback of a combined spinner clears it again.
     */
    private var suppressSelection = false

    companion object {
        private const val FAV_ARGUMENT = "favorite_item"
        private const val COMBINED_ARGUMENT = "isCombined"
        private const val FAV_UUID_ARGUMENT = "favorite_item_uuid"
        /**
         * Default list positions. They are used for a fresh start and for the database fallback,
         * and onStop skips saving when both main spinners sit here outside combined mode.
         */
        private const val TIME_DEFAULT_SELECTION_POSITION = 19
        private const val FILTER_DEFAULT_SELECTION_POSITION = 10
    }

    private fun newUuid() = UUID.randomUUID().toString()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            favoriteItem = it.getParcelable<FavoriteItem?>(FAV_ARGUMENT)
            isCombined = it.getBoolean(COMBINED_ARGUMENT)
            groupId = it.getString(FAV_UUID_ARGUMENT)
        }
        // Whether arguments were given or not, loaded state is cleared at once, so it is applied
        // to a single creation only.
        restoringState = isStateChanged()
        if (arguments != null && restoringState) {
            // - use arguments by resetting restoringState
            Log.d(tag, "arguments available but also saved state -> arguments win")
            restoringState = false
            clearState()
        }
        if (restoringState) {
            savedState = loadState()
            clearState()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Measures only the inflation time for the log line below.
        val startTime = System.currentTimeMillis()
        databinding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_calculation,
            container,
            false
        )
        Log.d(
            tag,
            "onCreateView init time ${System.currentTimeMillis() - startTime} : " +
                    "favorite item $favoriteItem : isCombined $isCombined : groupId : $groupId"
        )
        return databinding.root
    }

    override fun onResume() {
        super.onResume()
        (activity as? MainActivity)?.run {
            supportActionBar?.let {
                it.setDisplayHomeAsUpEnabled(true)
                it.setHomeButtonEnabled(true)
                it.setHideOnContentScrollEnabled(false)
                it.setLogo(R.drawable.ic_actionbar_logo)
            }
            title = " " + context?.getString(R.string.app_name_short)
        }
    }

    override fun onStop() {
        super.onStop()
        // Saves when either main spinner has left its default, or when a combination is active.
        // Example: exposure at 19 and filter at 12 saves; both at defaults outside combined mode
        // saves nothing and only clears restored state. Values are saved as numbers, not
        // positions, so onViewCreated maps them back with indexOf.
        if (!(databinding.spinnerNdFilter.selectedItemPosition == FILTER_DEFAULT_SELECTION_POSITION &&
                    databinding.spinnerExposure.selectedItemPosition == TIME_DEFAULT_SELECTION_POSITION)
            || isCombined) {
            saveState(
                isCombined,
                groupId,
                exposureSelection.second,
                ndFilterSelection.second,
                combinedFilters.values.toList()
            )
        } else if (restoringState) {
            clearState()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = context ?: view.context

        // Both view models are scoped to this fragment through ViewModelProvider(this, ...).
        singleFilterViewModel = ViewModelProvider(
            this,
            RepositoryProvider.provideFavoriteViewModelFactory(context)
        ).get(FavoriteListViewModel::class.java)

        multiFilterViewModel = ViewModelProvider(
            this,
            RepositoryProvider.provideMultiFilterViewModelFactory(context)
        ).get(MultiFilterViewModel::class.java)

        databinding.timerButton.setOnClickListener {
            // -1 is AdapterView.INVALID_POSITION, meaning nothing is selected; the counter then
            // gets position 0.
            val timePos = if (databinding.spinnerExposure.selectedItemPosition == -1) 0 else databinding.spinnerExposure.selectedItemPosition

            context.startActivity(
                if (isCombined) {
                    CounterActivity.createIntent(
                        context,
                        isCombined,
                        timePos,
                        combinedFilters.size,
                        timeValue
                    )
                } else {
                    val ndPos = if (databinding.spinnerNdFilter.selectedItemPosition == -1) 0 else databinding.spinnerNdFilter.selectedItemPosition
                    CounterActivity.createIntent(
                        context,
                        isCombined,
                        timePos,
                        ndPos,
                        timeValue
                    )
                })
        }
        // Stays disabled until updateTimer computes a time of at least 3.
        databinding.timerButton.isEnabled = false
        databinding.favoriteButton.setOnClickListener(favoriteClickListener)
        setupAddButton(context, view)

        // Restore order: saved state loaded in onCreate, then a combined group stored under
        // groupId, then the default positions.
        if (restoringState) {
            savedState?.let {
                when (it.isCombined) {
                    true -> {
                        isCombined = true
                        // An empty uuid in the saved state leaves groupId unchanged.
                        if (it.uuid.isNotEmpty()) {
                            groupId = it.uuid
                        }
                        // -load rest of the elements
                        loadSpinners(
                            context,
                            isCombined = true,
                            exposureItemIndex = FilterOptions.indexOf(
                                FilterOptions.exposureTimes(),
                                it.timeValue
                            ),
                            ndItemIndex = FilterOptions.indexOf(
                                FilterOptions.ndFilters(),
                                it.mainFilterValue
                            )
                        )
                        // - and add the rest of the elements to the "main" filter selection
                        if (it.combinedItems.isNotEmpty()) {
                            // Set before the spinners are added, so bindCombinedSpinner sees the
                            // final count and hides the add button when it is 4.
                            combinedCount = it.combinedItems.size
                            // Saved combined values are filter numbers. The value at index i goes
                            // to spinner i + 1, so three values rebuild spinners 1, 2 and 3.
                            it.combinedItems.forEachIndexed { index, filterValue ->
                                val selection = FilterOptions.indexOf(
                                    FilterOptions.ndFilters(),
                                    filterValue
                                )
                                addCombinedSpinner(context,
                                    view, index + 1, selection)
                            }
                            // Recomputes once all combined entries have been put back.
                            updateTimer()
                        }
                    }
                    false -> {
                        isCombined = false
                        groupId = null
                        loadSpinners(
                            context,
                            isCombined = false,
                            exposureItemIndex = FilterOptions.indexOf(
                                FilterOptions.exposureTimes(),
                                it.timeValue
                            ),
                            ndItemIndex = FilterOptions.indexOf(
                                FilterOptions.ndFilters(),
                                it.mainFilterValue
                            )
                        )
                    }
                }
            }
        } else if (isCombined && groupId != null) {
            /* load the persisted combined group, then rebuild the spinners on the main thread */
            GlobalScope.launch(Dispatchers.IO) {
                // Runs on IO. The code takes the last entry of the returned map as the main
                // exposure and filter, and the remaining entries as combined spinners.
                val items = multiFilterViewModel.getCombinedItemsForIdAsync(groupId!!).await()

                if (items.isNotEmpty()) {
                    GlobalScope.launch(Dispatchers.Main) {
                        /* note position of item since it will be removed from map */
                        val item = items.values.last()
                        val exposureItemIndex = FilterOptions.indexOf(
                            FilterOptions.exposureTimes(),
                            item.exposureItemValue
                        )
                        val ndItemIndex = FilterOptions.indexOf(
                            FilterOptions.ndFilters(),
                            item.filterItemValue
                        )
                        // Dropping the last key leaves only combined entries, so combinedCount
                        // equals the number of spinners rebuilt below. Example: three stored items
                        // give the main values from the third and two combined spinners.
                        items.remove(items.keys.last())
                        combinedCount = items.size

                        // isCombined = true skips the single-filter favorite lookup, because this
                        // selection belongs to a combined group.
                        loadSpinners(
                            context,
                            isCombined = true,
                            exposureItemIndex = exposureItemIndex,
                            ndItemIndex = ndItemIndex
                        )

                        // Cleared before the rebuild, because each addCombinedSpinner puts its
                        // entry back through putCombinedFilter.
                        combinedFilters.clear()
                        items.forEach {
                            val selection = FilterOptions.indexOf(
                                FilterOptions.ndFilters(),
                                it.value.filterItemValue
                            )
                            // Spinner number is the map key plus one, so key 0 becomes spinner 1.
                            addCombinedSpinner(context, view, it.key +1, selection)
                            // Recomputed after each spinner; the last call sees every entry.
                            updateTimer()
                        }
                    }
                } else {
                    /*  flip state because corresponding element were not found in the db
                           non-combined spinners will be restored normally */
                    GlobalScope.launch(Dispatchers.Main) {
                        // Leaves combined mode so the defaults are treated as a single-filter
                        // selection, including its favorite lookup in loadSpinners.
                        isCombined = false
                        groupId = null
                        loadSpinners(
                            context,
                            isCombined = false,
                            exposureItemIndex = TIME_DEFAULT_SELECTION_POSITION,
                            ndItemIndex = FILTER_DEFAULT_SELECTION_POSITION
                        )
                    }
                }
            }
        } else {
            // Fresh start: the defaults apply unless a favorite argument overrides them in
            // loadSpinners.
            loadSpinners(
                context,
                isCombined = false,
                exposureItemIndex = TIME_DEFAULT_SELECTION_POSITION,
                ndItemIndex = FILTER_DEFAULT_SELECTION_POSITION
            )
        }
    }

    /* favorite handling */
    private fun checkIfCombinedSelectionIsFavorite() {
        // The flag is reset and the button shows progress until the lookup below answers and
        // updateFavoriteButton runs.
        isFavorite = false
        showFavoriteLoading()

        // On the main thread, as the listeners that change the map, flag and groupId; only the
        // lookup runs on IO.
        GlobalScope.launch(Dispatchers.Main) {
            // Packs the main spinners' selection as a MultiFilterItem carrying the current
            // groupId.
            val item = MultiFilterItem(
                0,
                groupId.toString(),
                exposureSelection.first,
                exposureSelection.second,
                ndFilterSelection.first,
                ndFilterSelection.second
            )

            /* build map from persisted items and last added spinner */
            val position = combinedCount + 1
            // A fresh map, so combinedFilters is replaced only below, once the lookup has answered.
            val items = mutableMapOf<Int, MultiFilterItem>().also {
                it.putAll(combinedFilters)
                it[position] = item
            }

            /* isActive + groupId from persisted data or created value */
            multiFilterViewModel.checkElementGroupAlreadyExistsAsync(items).await().let { pair ->
                if (pair.first) {
                    isFavorite = true
                    /* update groupId - can either be value from db or new instance */
                    groupId = pair.second
                    /* update uuid for each element */
                    items.values.forEach { it.groupId = pair.second }
                } else {
                    isFavorite = false
                }
            }
            if (isFavorite) {
                // Only a match writes the map back, minus the main entry at position, so every
                // combined entry carries the adopted groupId; without a match combinedFilters is
                // left as it was.
                items.remove(position)
                /* update filters */
                combinedFilters = items
            }
            updateFavoriteButton()
        }
    }

    private fun toggleFavorite() {
        // Flipped first, so the save calls read the new value: true inserts, false deletes.
        // updateFavoriteButton then re-enables the button that favoriteClickListener disabled.
        isFavorite = !isFavorite
        if (isCombined) saveCombinedFavorite() else saveSingleFavorite()
        updateFavoriteButton()
    }

    private fun showFavoriteLoading() {
        // Shows white progress and a loading label; hideProgress in updateFavoriteButton replaces
        // both.
        databinding.favoriteButton.run {
            showProgress {
                progressColor = Color.WHITE
            }
            text = this@CalcFragment.context?.getString(R.string.text_button_favorite_loading)
        }
    }

    private fun resetCombinedSelection() {
        // Called once the last combined spinner is gone; the single-filter lookup then refreshes
        // isFavorite for the main pair.
        isCombined = false
        groupId = null
        combinedFilters.clear()
        updateSingleFilterSelection(exposureSelection.second, ndFilterSelection.second)
    }

    private fun updateFavoriteButton() {
        // The coroutines that call this can finish after the fragment has left its activity, and
        // getString needs it attached.
        if (!isAdded) return
        databinding.favoriteButton.run {
            if (isFavorite) {
                setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_favorite_24px_accent_filled,
                    0,
                    0,
                    0
                )
                hideProgress(getString(R.string.text_button_favorite_remove))

            } else {
                setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_favorite_24px_inverse,
                    0,
                    0,
                    0
                )
                hideProgress(R.string.text_button_favorite_add)
            }
            // Re-enables the button that favoriteClickListener disabled.
            isEnabled = true
        }
    }

    private fun saveCombinedFavorite() {
        // Builds the same map as checkIfCombinedSelectionIsFavorite: the combined entries plus the
        // main selection at combinedCount + 1.
        val item = MultiFilterItem(
            0,
            groupId.toString(),
            exposureSelection.first,
            exposureSelection.second,
            ndFilterSelection.first,
            ndFilterSelection.second
        )

        val items = mutableMapOf<Int, MultiFilterItem>().also {
            it.putAll(combinedFilters)
            it[combinedCount + 1] = item
        }

        if (isFavorite) {
            multiFilterViewModel.insertFavorites(items)
        } else {
            /* group id for item removal coming from list */
            multiFilterViewModel.deleteFilterItem(items.values.first().groupId)
        }
        /* generate new groupId */
        groupId = newUuid()
    }

    private fun saveSingleFavorite() {
        // Builds a new item from the current selection for both insert and delete, together with
        // timeValue and the current time.
        val favoriteItem = FavoriteItem(
            0,
            exposureSelection.first,
            exposureSelection.second,
            ndFilterSelection.first,
            ndFilterSelection.second,
            timeValue,
            System.currentTimeMillis()
        )
        if (isFavorite) {
            singleFilterViewModel.insertFavorite(favoriteItem)
        } else {
            singleFilterViewModel.deleteFavoriteItem(favoriteItem)
        }
    }

    /* updating the UI is a noop if the fragment is not attached to the activity */
    fun updateTimer() {
        if (!isAdded) return
        // Single mode combines only the main pair; combined mode also passes every combined
        // entry's item.
        timeValue = if (!isCombined) {
            FilterOptions.applyStops(
                exposureSelection.second,
                ndFilterSelection.second
            )
        } else {
            FilterOptions.applyStopsWithFilters(
                exposureSelection.second,
                ndFilterSelection.second,
                combinedFilters.values.toList()
            )
        }
        databinding.countdownText.text = TimeFormatter.formatDuration(TimeFormatter.secondsToMillis(timeValue), true)
        // Example: 2.5 disables the timer button and shows the too-short toast; 3.0 enables the
        // button without a toast.
        databinding.timerButton.isEnabled = timeValue >= 3
        if (timeValue < 3) {
            context?.let { it.toast(getString(R.string.toast_label_time_to_short), Toast.LENGTH_SHORT) }
        }
    }

    private fun updateSingleFilterSelection(exposure: Double, ndFilter: Double) {
        GlobalScope.launch(Dispatchers.IO) {
            // The lookup is awaited on IO and isFavorite is assigned there; only the button update
            // moves to the main thread.
            isFavorite = singleFilterViewModel.checkElementAlreadyExisting(
                exposure,
                ndFilter
            ).await()
            GlobalScope.launch(Dispatchers.Main) {
                updateFavoriteButton()
            }
        }
    }

    private fun loadSpinners(
        context: Context,
        isCombined: Boolean,
        exposureItemIndex: Int,
        ndItemIndex: Int
    ) {
        // A favorite passed as argument overrides the given indices on every call, including
        // reloads with isCombined = true.
        val exposureItem = favoriteItem?.exposureItemValue?.let {
            // indexOf maps the favorite's numeric value back to a list position.
            FilterOptions.indexOf(FilterOptions.exposureTimes(), it)
        } ?: exposureItemIndex

        val ndItem = favoriteItem?.filterItemValue?.let {
            FilterOptions.indexOf(FilterOptions.ndFilters(), it)
        } ?: ndItemIndex

        setupSpinner(
            context,
            databinding.spinnerExposure,
            R.layout.spinner_item_time,
            FilterOptions.exposureTimes().toList().map { it.first },
            exposureItem,
            timeSpinnerListener
        )

        setupSpinner(
            context,
            databinding.spinnerNdFilter,
            R.layout.spinner_item_nd,
            FilterOptions.ndFilters().toList().map { it.first },
            ndItem,
            ndSpinnerListener
        )

        // The positions index the same lists that the adapters were built from, so each label
        // matches its value.
        exposureSelection = FilterOptions.exposureTimes().toList()[exposureItem]
        ndFilterSelection = FilterOptions.ndFilters().toList()[ndItem]
        updateTimer()

        // Combined reloads skip this lookup; their favorite state comes from the check in
        // bindCombinedSpinner.
        if (!isCombined) updateSingleFilterSelection(
            exposureSelection.second,
            ndFilterSelection.second
        )
    }

    private fun setupSpinner(
        context: Context,
        spinner: Spinner?,
        layoutId: Int,
        listItems: List<String>,
        selection: Int,
        selectionListener: AdapterView.OnItemSelectedListener
    ) {
        // With a null spinner nothing is set up.
        spinner?.run {
            adapter = ArrayAdapter(
                context,
                layoutId,
                listItems
            ).apply {
                setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            }
            // Sets the selection without animation, before the listener is attached; loadSpinners
            // assigns the selections and calls updateTimer itself.
            setSelection(selection, false)
            onItemSelectedListener = selectionListener
        }
    }

    /* removes the last combined filter spinner and its entry */
    private fun setupRemoveButton(spinner: Spinner?, container: View?) {
        if (container != null) {
            container.findViewById<Button>(R.id.combined_spinner_button_remove)?.apply {
                setOnClickListener {
                    // Hides this spinner's container; the add button reappears because fewer than
                    // 4 spinners remain.
                    DeviceInfo.hide(container)
                    databinding.addCombinedFilterButton.show()
                    // Removes key combinedCount rather than the spinner's tag. This is correct
                    // only because updateRemoveButtons shows the remove button on the last spinner
                    // alone. Example: with spinners 1 to 3, removal drops key 3 and combinedCount
                    // becomes 2.
                    combinedFilters.remove(combinedCount)
                    combinedCount -= 1
                    /* keeps the combined spinner listener from re-adding the filter; a spinner
                       already at 0 gives no callback to clear it, so only a changed one sets it */
                    suppressSelection = (spinner?.selectedItemPosition ?: 0) != 0
                    // Runs after suppressSelection is set, so the callback this reset causes is
                    // ignored.
                    spinner?.setSelection(0, false)


                    // Shows the remove button of the new last spinner.
                    updateRemoveButtons(combinedCount)
                    updateTimer()

                    if (combinedCount != 0) {
                        groupId = newUuid()
                        // -fav button update
                        checkIfCombinedSelectionIsFavorite()
                    }

                    // With no combined spinner left, leaves combined mode and returns to the
                    // single-filter favorite lookup.
                    if (combinedCount == 0) {
                        resetCombinedSelection()
                    }
                }
            }
        }
    }

    /* sets adapter, selection and listener of a combined filter spinner */
    private fun setupCombinedSpinner(spinner: Spinner?, position: Int, initialSelection: Int?) {
        // Without a context nothing is set up, not even the remove-button refresh.
        context?.run {
            val spinnerAdapter = ArrayAdapter(
                this,
                R.layout.spinner_item_nd,
                FilterOptions.ndFilters().toList().map { it.first }
            )
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

            spinner?.run {
                adapter = spinnerAdapter
                /* override default value */
                setSelection((initialSelection ?: 0), false)
                onItemSelectedListener = object : OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        selectedPosition: Int,
                        id: Long
                    ) {
                        this@run.run {
                            /* necessary to avoid call and add caused by the remove listener */
                            if (!suppressSelection) {
                                // Stores the choice under this spinner's number, so changing
                                // spinner 2 overwrites key 2.
                                putCombinedFilter(position, selectedPosition)
                                checkIfCombinedSelectionIsFavorite()
                            }
                            // Reset after every callback, so one suppression swallows exactly one
                            // callback.
                            suppressSelection = false
                        }
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {}
                }
            }
            // Shows this spinner's remove button and hides the buttons of the spinners before it.
            updateRemoveButtons(position)
        }
    }

    private fun setupAddButton(context: Context, view: View) {
        databinding.addCombinedFilterButton.setOnClickListener {
            // Every press enters combined mode, even when 4 spinners already exist and nothing is
            // added.
            isCombined = true
            if (groupId == null ) {
                groupId = newUuid()
            }

            // Example: at 3 the count becomes 4 and spinner 4 is added, and bindCombinedSpinner
            // then hides this button; at 4 nothing is added.
            if (combinedCount < 4) {
                /* counter starts w/ 0 */
                combinedCount += 1

                addCombinedSpinner(context, view, combinedCount, null)
                groupId = newUuid()
            }
        }
    }

    /* the combined spinners are view stubs named spinnerNDFilter<number> that get inflated on first use */
    private fun addCombinedSpinner(context: Context, view: View, spinnerNumber: Int, initialSelection: Int?) {
        // resources needs the fragment to be attached.
        if (!isAdded) return
        val viewId = resources.getIdentifier(
            "spinnerNDFilter${spinnerNumber}",
            "id",
            context.packageName
        )
        // A stub is inflated once; later calls find the inflated container under the same id, show
        // it and bind it directly.
        when (val vs = view.findViewById<View>(viewId)) {
            is ViewStub -> {
                // Binding waits for inflation so that the spinner inside exists.
                vs.setOnInflateListener { _, inflated -> bindCombinedSpinner(inflated, spinnerNumber, initialSelection) }
                vs.show()
            }
            else -> {
                vs?.run { vs.show() }
                bindCombinedSpinner(vs, spinnerNumber, initialSelection)
            }
        }
    }

    /* set ui spinner number as tag
       - this way the removed element can always be removed from combinedFilters
     */
    private fun bindCombinedSpinner(view: View?, i: Int, initialSelection: Int?) {
        val spinner = view?.findViewById<Spinner>(R.id.combined_spinner)
        // The tag only labels the spinner; removal uses combinedCount.
        spinner?.tag = i
        setupCombinedSpinner(spinner, i, initialSelection)
        setupRemoveButton(spinner, view)
        updateRemoveButtons(i)

        // A new id for the changed combination, used by putCombinedFilter and the favorite check
        // below.
        groupId = newUuid()

        // Same cap of 4 as the add button's check.
        if (combinedCount == 4) {
            DeviceInfo.hide(databinding.addCombinedFilterButton)
        }
        // Puts the entry at once, so combinedFilters matches the visible spinners before any
        // selection callback; position 0 is the default.
        putCombinedFilter(i, initialSelection ?: 0)
        checkIfCombinedSelectionIsFavorite()
    }

    /* hides the remove buttons of all combined spinners but the last one, which shows its button */
    private fun updateRemoveButtons(count: Int) {
        // A count below 1 means there are no combined spinners to hide or show.
        if (count < 1) return
        // Example: count 3 hides the remove buttons of spinners 1 and 2; the block below shows
        // spinner 3's.
        for (index in 1.until(count)) {
            val viewId = resources.getIdentifier(
                "spinnerNDFilter${index}",
                "id",
                context?.packageName
            )

            getView()?.findViewById<View>(viewId)?.run {
                // Stubs that have not been inflated have no button and are skipped.
                if (this is ViewStub) return@run
                getView()?.findViewById<ConstraintLayout>(viewId)?.run {
                    findViewById<Button>(R.id.combined_spinner_button_remove)?.run { DeviceInfo.hide(this) }
                }
            }

        }
        val viewId = resources.getIdentifier(
            "spinnerNDFilter${count}",
            "id",
            context?.packageName
        )

        getView()?.findViewById<View>(viewId)?.run {
            // Returns from updateRemoveButtons, which ends here in any case.
            if (this is ViewStub) return
            getView()?.findViewById<ConstraintLayout>(viewId)?.run {
                findViewById<Button>(R.id.combined_spinner_button_remove)?.show()
            }
        }
    }

    private val timeSpinnerListener = object : OnItemSelectedListener {
        override fun onItemSelected(
            parent: AdapterView<*>?,
            view: View?,
            position: Int,
            id: Long
        ) {

            // position indexes the list the adapter was built from, so label and value stay in
            // step.
            exposureSelection =
                FilterOptions.exposureTimes().toList()[position]
            updateTimer()
            // Combined mode checks the whole group; single mode looks up the main pair alone.
            if (isCombined) {
                checkIfCombinedSelectionIsFavorite()
            } else {
                updateSingleFilterSelection(
                    exposureSelection.second,
                    ndFilterSelection.second
                )
            }
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }

    private val ndSpinnerListener = object : OnItemSelectedListener {
        override fun onItemSelected(
            parent: AdapterView<*>?,
            view: View?,
            position: Int, id: Long
        ) {
            // Same flow as the time listener, for the main filter.
            ndFilterSelection =
                FilterOptions.ndFilters().toList()[position]
            updateTimer()
            if (isCombined) {
                checkIfCombinedSelectionIsFavorite()
            } else {
                updateSingleFilterSelection(
                    exposureSelection.second,
                    ndFilterSelection.second
                )
            }
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }

    private val favoriteClickListener = View.OnClickListener {
        databinding.favoriteButton.run {
            // Disabled during the toggle; toggleFavorite ends in updateFavoriteButton, which
            // enables it again.
            isEnabled = false
            toggleFavorite()
        }
    }

    private fun putCombinedFilter(position: Int, filterTypePosition: Int) {
        val selectedFilter =  FilterOptions.ndFilters().toList()[filterTypePosition]
        // The exposure fields are copied from the main selection as it is at the time of this
        // call.
        val item = MultiFilterItem(
            0,
            groupId.toString(),
            exposureSelection.first,
            exposureSelection.second,
            selectedFilter.first,
            selectedFilter.second
        )
        // Overwrites any entry under this spinner number, then recomputes the time.
        combinedFilters.put(position, item)
        updateTimer()
    }
}
