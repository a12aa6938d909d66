/*
 * Runs an exposure calculator screen. Two spinners pick a base shutter time and a main ND filter,
 * and up to four extra ND spinners can be added from view stubs. Every change recomputes the time
 * through ExposureEstimator and redraws the countdown labels. The starting selection comes from
 * fragment arguments (a favorite item or a stored group id), from state written in onStop, or from
 * fixed default positions, and arguments take priority over saved state. After each change a
 * lookup through one of two view models decides whether the combination is already a favorite, and
 * the favorite button inserts or deletes it. Spinner listeners, main-dispatcher coroutines and
 * remove buttons all read and write the same selection, group and favorite fields.
 */
package sollatix.com.ndfilterexpert.calculator

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import com.github.razir.progressbutton.hideProgress
import com.github.razir.progressbutton.showProgress
import sollatix.com.ndfilterexpert.MainActivity
import sollatix.com.ndfilterexpert.binding.ExposureLayoutBinding
import sollatix.com.ndfilterexpert.injection.RepositoryProvider
import sollatix.com.ndfilterexpert.calc.AppPreferences
import sollatix.com.ndfilterexpert.calc.DeviceInfo
import sollatix.com.ndfilterexpert.calc.ExposureEstimator
import sollatix.com.ndfilterexpert.calc.TimeFormatter
import sollatix.com.ndfilterexpert.counter.CounterActivity
import sollatix.com.ndfilterexpert.favorites.model.FavoriteItem
import sollatix.com.ndfilterexpert.favorites.model.MultiFilterItem
import sollatix.com.ndfilterexpert.favorites.viewmodel.FavoriteListViewModel
import sollatix.com.ndfilterexpert.favorites.viewmodel.MultiFilterViewModel
import sollatix.com.ndfilterexpert.pro.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.UUID

/**
 * Relies on hasState, restoreState, clearState and saveState from CalcStateFragment to carry the
 * selection from onStop to the next onCreate.
 */
class CalcFragment : CalcStateFragment() {

    /** --- Time calculation --- */

    private lateinit var binding: ExposureLayoutBinding

    private val logTag = CalcFragment::class.simpleName
    /**
     * Last result of recalculateTime in seconds. It is passed to CounterActivity and stored as
     * currentResult of a single favorite.
     */
    private var timeSeconds: Double = 0.0
    /**
     * Set by a remove button just before it resets a combined spinner to position 0. The listener
     * built in setupNdSpinner then skips that one callback instead of re-adding the item, and
     * clears the flag again.
     */
    private var suppressSelection = false

    /** --- Filter selection state --- */

    private var isFavorite = false
    /**
     * Placeholder until setupSpinnerSelection assigns the entry at the chosen position. first is
     * the label shown and stored as a key, and second is the value fed to ExposureEstimator.
     */
    var selectedTimeFilter: Pair<String, Double> = "" to 1.0
    /**
     * Same shape as selectedTimeFilter, over ExposureEstimator.ndFilters(). It is the main filter
     * and is never stored inside combinedFilters.
     */
    var selectedNdFilter: Pair<String, Double> = "" to 1.0

    /** --- Multi-filter state --- */

    private var isCombined = false
    /**
     * Extra filters keyed by the combined spinner's position. When a group is checked or saved,
     * the main filter is added to a copy of this map at key combinedCount + 1, not to the map
     * itself.
     */
    private var combinedFilters: MutableMap<Int, MultiFilterItem> = mutableMapOf()
    /**
     * Number of extra spinners shown, capped at four by the add button. A remove deletes this key
     * from combinedFilters, so it is treated as the highest key present.
     */
    private var combinedCount = 0
    /**
     * Id written into every MultiFilterItem of the current group. resetCombinedState and the
     * single-filter restore path set it back to null.
     */
    private var groupUuid: String? = null

    companion object

    /** --- Repositories / ViewModels --- */

    private lateinit var singleFilterViewModel: FavoriteListViewModel
    /**
     * Both view models are created in onViewCreated before any spinner listener is attached, and
     * the listeners query them.
     */
    private lateinit var multiFilterViewModel: MultiFilterViewModel

    /** --- Arguments / state handling --- */

    private var favoriteItem: FavoriteItem? = null
    /**
     * True only when saved state exists and no arguments were passed. onViewCreated then rebuilds
     * the screen from savedState instead of from arguments or defaults.
     */
    private var restoreFromState = false
    private var savedState: CalcFragmentState? = null



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Assumes the host is MainActivity; any other host makes this cast throw.
        val mainActivity = activity as MainActivity
        mainActivity.supportActionBar?.let { actionBar ->
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeButtonEnabled(true)
            actionBar.setLogo(R.drawable.ic_actionbar_logo)
        }

        mainActivity.title = " ${context?.getString(R.string.app_name_short)}"

        // check which parameter are delivered
        arguments?.let {
            // Keys a caller sets to open the calculator on a single FavoriteItem, or on a combined
            // group identified by its id.
            favoriteItem = it.getParcelable("favorite_item")
            isCombined = it.getBoolean("isCombined")
            groupUuid = it.getString("favorite_item_uuid")
        }

        restoreFromState = hasState()

        if (arguments != null && restoreFromState) {
            Log.d(logTag, "arguments available but also saved state -> arguments win")
            restoreFromState = false
            clearState()
        }

        // The state is read once and cleared at once, so it seeds a single start; onStop writes a
        // fresh one when the screen is left.
        if (restoreFromState) {
            savedState = restoreState()
            clearState()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // binding is lateinit and set here, so onStop, the listeners and updateTimeLabels all
        // assume onCreateView has run.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_calculation, container, false)
        return binding.root
    }

    override fun onStop() {
        super.onStop()

        // Positions 10 and 19 are those setupSpinnerSelection receives when nothing is restored. A
        // single-filter screen still at those positions stores nothing, and any restored state is
        // cleared, so the next start uses the defaults as well.
        if (binding.spinnerNdFilter.selectedItemPosition == 10 &&
            binding.spinnerExposure.selectedItemPosition == 19
            && !isCombined) {

            if (restoreFromState) {
                clearState()
            }
            return
        }

        // Stores selected values, not spinner positions; onViewCreated maps them back through
        // ExposureEstimator.indexOf. The main filter is passed separately, so the list holds only
        // the extra filters.
        saveState(
            isCombined,
            groupUuid,
            selectedTimeFilter.second,
            selectedNdFilter.second,
            combinedFilters.values.toList())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The fragment context may be null once it is detached. The view's context is used then,
        // so the factories and adapters below get a non-null Context.
        val context = context ?: view.context

        // FavoriteInfo View Model setup
        singleFilterViewModel = ViewModelProviders
            .of(this, RepositoryProvider.provideFavoriteViewModelFactory(context)).get(FavoriteListViewModel::class.java)

        // FilterGroup
        multiFilterViewModel = ViewModelProviders
            .of(this, RepositoryProvider.provideMultiFilterViewModelFactory(context)).get(MultiFilterViewModel::class.java)

        binding.timerButton?.setOnClickListener {
            // A position of -1 means nothing is selected and is sent as 0.
            val exposureSelectedItem = binding.spinnerExposure?.selectedItemPosition?.takeIf { pos -> pos != -1 } ?: 0
            // In combined mode the filter argument is the number of extra filters rather than a
            // spinner position. timeSeconds already includes every filter.
            val intent = if (isCombined) {
                CounterActivity.createIntent(context, isCombined, exposureSpinner = exposureSelectedItem, filterSpinner= combinedFilters.size, savedMainCountdownSelection = timeSeconds)
            } else {
                val ndFilterSelection = binding.spinnerNdFilter?.selectedItemPosition?.takeIf { pos -> pos != -1 } ?: 0
                CounterActivity.createIntent(context, isCombined, exposureSpinner = exposureSelectedItem, filterSpinner = ndFilterSelection, savedMainCountdownSelection = timeSeconds)
            }

            context.startActivity(intent)
        }

        // Stays disabled until updateTimeLabels computes a result of at least three seconds.
        binding.timerButton?.isEnabled = false

        binding.favoriteButton?.setOnClickListener(favoriteClickListener)

        setupAddCombinedButton(context, view)

        // Restore path: stored values are turned back into positions. Extra spinners are then
        // re-created one per stored item, at positions 1, 2 and so on in list order.
        if (restoreFromState) {

            savedState?.let { state ->

                if (state.isCombined) {

                    isCombined = true

                    // An empty stored id leaves groupUuid as it is.
                    if (state.uuid.isNotEmpty()) {
                        groupUuid = state.uuid
                    }

                    setupSpinnerSelection(
                        context,
                        true,
                        ExposureEstimator.indexOf(ExposureEstimator.exposureTimes(), state.timeValue),
                        ExposureEstimator.indexOf(ExposureEstimator.ndFilters(), state.mainFilterValue))

                    if (!state.combinedItems.isEmpty()) {

                        // Must be set before the spinners are bound. setupCombinedSpinnerView
                        // hides the add button when the count is four, and the favorite check keys
                        // the main filter at combinedCount + 1.
                        combinedCount = state.combinedItems.size

                        state.combinedItems.forEachIndexed { index, filter ->
                            val filterValue = ExposureEstimator.indexOf(ExposureEstimator.ndFilters(), filter)
                            bindCombinedSpinner(context, view, index + 1, filterValue)
                        }

                        recalculateTime()
                    }

                } else {
                    isCombined = false
                    groupUuid = null

                    setupSpinnerSelection(
                        context,
                        false,
                        ExposureEstimator.indexOf(ExposureEstimator.exposureTimes(), state.timeValue),
                        ExposureEstimator.indexOf(ExposureEstimator.ndFilters(), state.mainFilterValue))

                }
            }

        } else {

            // Opened with a stored group: its items load on IO, and every view and field change is
            // made back on Main.
            if (isCombined && groupUuid != null) {
                GlobalScope.launch(Dispatchers.IO) {
                    val exposureFilterGroups = multiFilterViewModel.getCombinedItemsForIdAsync(groupUuid!!).await()

                    if (exposureFilterGroups.isNotEmpty()) {

                        GlobalScope.launch(Dispatchers.Main) {
                            // The last entry of the loaded group (the main filter, stored after
                            // the combined ones) is taken as the main exposure and filter and
                            // removed. Only the rest become combined spinners, so combinedCount
                            // equals the remaining size.
                            val exposureFilterGroup = exposureFilterGroups.values.last()

                            val exposureIndex = ExposureEstimator.indexOf(ExposureEstimator.exposureTimes(), exposureFilterGroup.exposureItemValue)
                            val mainExposureFilterIndex = ExposureEstimator.indexOf(ExposureEstimator.ndFilters(), exposureFilterGroup.filterItemValue)

                            // keys.last() and values.last() follow the same iteration order, so
                            // the entry removed is the one just read as the main filter.
                            exposureFilterGroups.remove(exposureFilterGroups.keys.last())

                            combinedCount = exposureFilterGroups.size

                            setupSpinnerSelection(context, true, exposureIndex, mainExposureFilterIndex)

                            // Cleared so items from an earlier selection don't mix with the loaded
                            // group. bindCombinedSpinner refills it through addCombinedItem, once
                            // per item.
                            combinedFilters.clear()
                            exposureFilterGroups.forEach {
                                val filterIndex = ExposureEstimator.indexOf(ExposureEstimator.ndFilters(), it.value.filterItemValue)

                                bindCombinedSpinner(context, view, it.key + 1, filterIndex)

                                recalculateTime()
                            }

                        }

                    } else {
                        //Something went wrong
                        GlobalScope.launch(Dispatchers.Main) {
                            // No items were found for the id, so the screen falls back to a plain
                            // single-filter screen at the default positions.
                            isCombined = false
                            groupUuid = null
                            setupSpinnerSelection(context, false, 19, 10)
                        }
                    }
                }
            } else {
                setupSpinnerSelection(context, false, 19, 10)
            }
        }
    }

    /**
     * Builds the full group (the extras plus the main filter) and asks the view model whether an
     * identical group is stored. The answer sets isFavorite, groupUuid and the button label.
     */
    private fun checkIfCombinedSelectionIsFavorite() {
        // isFavorite reads false while the lookup is pending, and the button shows progress until
        // updateFavoriteButton runs at the end of the coroutine.
        isFavorite = false
        showLoadingState()

        // Runs on the main thread, as the listeners that change the map, flag and id; only the
        // lookup runs on IO.
        GlobalScope.launch(Dispatchers.Main) {

            val exposureFilterGroup = MultiFilterItem(
                groupId = groupUuid.toString(),
                exposureItemKey = selectedTimeFilter.first,
                exposureItemValue = selectedTimeFilter.second,
                filterItemValueKey = selectedNdFilter.first,
                filterItemValue = selectedNdFilter.second)

            // Only the map is copied; the MultiFilterItem objects are shared. Setting groupId on a
            // match below therefore also changes the items held in combinedFilters.
            val exposureFilterGroupBundle = combinedFilters.toMutableMap()

            val mainFilterIndex = combinedCount + 1
            exposureFilterGroupBundle[mainFilterIndex] = exposureFilterGroup

            val existing = multiFilterViewModel.checkElementGroupAlreadyExistsAsync(exposureFilterGroupBundle).await()

            if (existing.first) {
                isFavorite = true
                groupUuid = existing.second
                exposureFilterGroupBundle.values.forEach { v -> v.groupId = existing.second }
            } else {
                isFavorite = false
                // A selection that matches no stored group gets a fresh id, so storing it never
                // replaces the group whose id its items carried.
                groupUuid = generateUuid()
                combinedFilters.values.forEach { v -> v.groupId = groupUuid }
            }

            // On a match, combinedFilters is replaced by the copy without the main filter. It
            // holds the same items, now carrying the stored group's id.
            if (isFavorite) {
                exposureFilterGroupBundle.remove(mainFilterIndex)
                combinedFilters = exposureFilterGroupBundle
            }

            updateFavoriteButton()
        }
    }

    /**
     * Random UUID as a string, used as a group id.
     */
    private fun generateUuid(): String {
        return UUID.randomUUID().toString()
    }

    private fun toggleFavorite() {

        // Flipped before saving, so the save methods read isFavorite as the requested new state:
        // true inserts and false deletes.
        isFavorite = !isFavorite

        if (isCombined) {
            saveMultiFilter()
        } else {
            saveSingleFilter()
        }

        updateFavoriteButton()
    }

    private fun showLoadingState() {
        binding.favoriteButton?.showProgress { progressColor = Color.WHITE }
        binding.favoriteButton?.text = context?.getString(R.string.text_button_favorite_loading)
    }

    /**
     * Lookups can finish after the fragment is detached. isAdded guards getString and the button
     * update in that case.
     */
    private fun updateFavoriteButton() {
        if (!isAdded) {
            return
        }

        binding.favoriteButton?.apply {
            if (isFavorite) {
                setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_favorite_24px_accent_filled, 0, 0, 0)
                hideProgress(getString(R.string.text_button_favorite_remove))
            } else {
                setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_favorite_24px_inverse, 0, 0, 0)
                hideProgress(R.string.text_button_favorite_add)
            }
        }

        // Re-enables the button that favoriteClickListener disabled before toggling.
        binding.favoriteButton?.isEnabled = true
    }

    /**
     * Runs when the last extra spinner is removed. The screen returns to single mode, and the
     * favorite state is looked up again as a single FavoriteItem.
     */
    private fun resetCombinedState() {
        isCombined = false
        groupUuid = null
        combinedFilters.clear()
        updateFavoriteSingleFilterSelectionByDbElementExistence(selectedTimeFilter.second, selectedNdFilter.second)
    }

    /**
     * Single mode applies only the main filter to the base time; combined mode also passes every
     * extra MultiFilterItem. Either way the result is kept in timeSeconds before the labels are
     * redrawn.
     */
    fun recalculateTime() {
        if (!isCombined) {
            timeSeconds = ExposureEstimator.applyStops(selectedTimeFilter.second, selectedNdFilter.second)

            updateTimeLabels(context, timeSeconds)
        } else {
            timeSeconds = ExposureEstimator.applyStopsWithFilters(selectedTimeFilter.second, selectedNdFilter.second, combinedFilters.values.toList())

            updateTimeLabels(context, timeSeconds)
        }
    }

    private val timeSpinnerListener = object : AdapterView.OnItemSelectedListener {
        override fun onNothingSelected(parent: AdapterView<*>?) {}

        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

            // The adapter lists exposureTimes keys in map order, so a spinner position indexes the
            // same entry in toList().
            selectedTimeFilter = ExposureEstimator.exposureTimes().toList()[position]
            // Every item of a group carries the shutter time shown.
            combinedFilters.values.forEach { v -> v.exposureItemKey = selectedTimeFilter.first; v.exposureItemValue = selectedTimeFilter.second }

            recalculateTime()

            // Combined selections are checked against stored groups, and single selections against
            // stored FavoriteItems.
            if (isCombined) {
                checkIfCombinedSelectionIsFavorite()
            } else {
                updateFavoriteSingleFilterSelectionByDbElementExistence(selectedTimeFilter.second, selectedNdFilter.second)
            }

        }
    }

    private val ndSpinnerListener = object : AdapterView.OnItemSelectedListener {
        override fun onNothingSelected(parent: AdapterView<*>?) {}

        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

            // Same position-to-entry rule as the time spinner, over ndFilters. Only the main
            // filter changes, so the items in combinedFilters keep their own filters.
            selectedNdFilter = ExposureEstimator.ndFilters().toList()[position]

            recalculateTime()

            if (isCombined) {
                checkIfCombinedSelectionIsFavorite()
            } else {
                updateFavoriteSingleFilterSelectionByDbElementExistence(selectedTimeFilter.second, selectedNdFilter.second)
            }

        }
    }

    private val favoriteClickListener = View.OnClickListener {
        // Disabled until updateFavoriteButton runs, so further clicks can't start a second toggle
        // before the first finishes.
        binding.favoriteButton?.isEnabled = false
        toggleFavorite()
    }

    private fun setupSpinnerSelection(context: Context, isCombined: Boolean, savedTimeSpinnerSelection: Int, savedNdSpinnerSelection: Int) {

        var theSavedTimeSpinnerSelection = savedTimeSpinnerSelection
        var theSavedNdSpinnerSelection = savedNdSpinnerSelection

        // A favoriteItem from the arguments overrides both passed positions with the indexes of
        // its stored values.
        favoriteItem?.let {
            theSavedTimeSpinnerSelection = ExposureEstimator.indexOf(ExposureEstimator.exposureTimes(), it.exposureItemValue)
            theSavedNdSpinnerSelection = ExposureEstimator.indexOf(ExposureEstimator.ndFilters(), it.filterItemValue)

        }

        setupSpinner(context, binding.spinnerExposure,
            R.layout.spinner_item_time, ExposureEstimator.exposureTimes().keys.toList(), theSavedTimeSpinnerSelection, timeSpinnerListener)

        setupSpinner(context, binding.spinnerNdFilter, R.layout.spinner_item_nd, ExposureEstimator.ndFilters().keys.toList(), theSavedNdSpinnerSelection, ndSpinnerListener)

        // The fields are filled directly here, because setupSpinner selects before it attaches the
        // listener.
        selectedTimeFilter = ExposureEstimator.exposureTimes().toList().get(theSavedTimeSpinnerSelection)

        selectedNdFilter = ExposureEstimator.ndFilters().toList().get(theSavedNdSpinnerSelection)

        recalculateTime()

        // In combined mode the favorite lookup is left to the extra spinners' setup, which calls
        // checkIfCombinedSelectionIsFavorite.
        if (!isCombined) {
            updateFavoriteSingleFilterSelectionByDbElementExistence(selectedTimeFilter.second, selectedNdFilter.second)
        }
    }

    private fun setupSpinner(context: Context, spinner: Spinner?, resId: Int, values: List<String>, selIndex: Int, listener: AdapterView.OnItemSelectedListener) {
        ArrayAdapter(context, resId, values).also { adapter ->
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            spinner?.adapter = adapter
            // The selection is applied without animation and before the listener is set, so
            // assigning it here does not run this class's listener logic.
            spinner?.setSelection(selIndex, false)
            spinner?.onItemSelectedListener = listener
        }
    }

    /**
     * Above one hour the labels read hours, minutes and seconds; otherwise they read minutes,
     * seconds and milliseconds. Under one second, two preferences choose between a fraction-style
     * text and the millisecond format.
     */
    private fun updateTimeLabels(context: Context?, timerInSeconds: Double) {
        if (!this@CalcFragment.isAdded) {
            return
        }

        val countdownMillis = TimeFormatter.secondsToMillis(timerInSeconds)

        // Example: 2.5 s leaves the timer button disabled, while 3.0 s enables it.
        binding.timerButton?.isEnabled = timerInSeconds >= 3

        // Example: 3601 s takes this branch and hides both range labels; 3600 s exactly goes to
        // the minutes branch.
        if (timerInSeconds > 3600) {
            binding.time1Text?.text = context?.getString(R.string.label_hour)
            binding.time2Text?.text = context?.getString(R.string.label_min)
            binding.time3Text?.text = context?.getString(R.string.label_sek)
            binding.countdownText?.text = TimeFormatter.formatDuration(countdownMillis, false)
            binding.time1Text?.visibility = View.VISIBLE
            binding.time2Text?.visibility = View.VISIBLE
            binding.time3Text?.visibility = View.VISIBLE
            binding.lowRangeText?.visibility = View.GONE
            binding.highRangeText?.visibility = View.GONE
        } else {
            binding.time1Text?.text = context?.getString(R.string.label_min)
            binding.time2Text?.text = context?.getString(R.string.label_sek)
            binding.time3Text?.text = context?.getString(R.string.label_millis)

            if (timerInSeconds < 1) {

                // Defaults to true, so a sub-second result uses the fraction-style text unless the
                // preference is turned off.
                val showTimeSeconds = AppPreferences.getBoolean(
                    requireContext(), "sollatix.com.ndfilterexpert.terms.state", true
                )
                val showTimeRange = AppPreferences.getBoolean(
                    requireContext(), "sollatix.com.ndfilterexpert.terms.state.range", false
                )

                if (showTimeSeconds) {
                    binding.time1Text?.visibility = View.GONE
                    binding.time2Text?.visibility = View.GONE
                    binding.time3Text?.visibility = View.GONE
                    // Example: 0.5 s gives (0.5 × 10).toInt() = 5 for the seconds placeholder.
                    // 0.125 s gives (1 / 0.125).toInt() = 8 for the single-second placeholder, and
                    // 0.995 s falls through here and gives 1.
                    if (timerInSeconds >= 0.3 && timerInSeconds <= 0.99) {
                        binding.countdownText?.text = context?.getString(R.string.labelCountdownPlaceholderSeconds, (timerInSeconds * 10).toInt())
                    } else {
                        binding.countdownText?.text = context?.getString(R.string.labelCountdownPlaceholderSecond, (1 / timerInSeconds).toInt())
                    }
                } else {
                    binding.time1Text?.visibility = View.VISIBLE
                    binding.time2Text?.visibility = View.VISIBLE
                    binding.time3Text?.visibility = View.VISIBLE
                    binding.countdownText?.text = TimeFormatter.formatDuration(countdownMillis, true)
                }

                // The range labels appear only when both preferences are on. The pair from
                // ExposureEstimator.neighbors for the result fills the low and high labels.
                if (showTimeSeconds && showTimeRange) {
                    binding.lowRangeText?.visibility = View.VISIBLE
                    binding.highRangeText?.visibility = View.VISIBLE
                    val exposureRange = ExposureEstimator.neighbors(ExposureEstimator.exposureTimes(), timerInSeconds)

                    binding.lowRangeText?.text = exposureRange.first
                    binding.highRangeText?.text = exposureRange.second

                } else {
                    binding.lowRangeText?.visibility = View.GONE
                    binding.highRangeText?.visibility = View.GONE
                }
            } else {
                binding.time1Text?.visibility = View.VISIBLE
                binding.time2Text?.visibility = View.VISIBLE
                binding.time3Text?.visibility = View.VISIBLE
                binding.lowRangeText?.visibility = View.GONE
                binding.highRangeText?.visibility = View.GONE
                binding.countdownText?.text = TimeFormatter.formatDuration(countdownMillis, true)
            }

            // Shown on every recalculation of up to one hour that is below three seconds, the same
            // cutoff that disables the timer button.
            if (timerInSeconds < 3) {
                if (context != null) {
                    DeviceInfo.showToast(context, getString(R.string.toast_label_time_to_short), Toast.LENGTH_SHORT)
                }

            }

        }
    }

    /**
     * Sets up an extra filter spinner at the given position. Its listener writes the chosen filter
     * into combinedFilters at that position and rechecks the group, except for the one callback
     * right after a remove-button reset.
     */
    private fun setupNdSpinner(spinnerNdFilter: Spinner?, position: Int, savedNdSpinnerSelection: Int?) {
        context?.let { context ->
            ArrayAdapter(context, R.layout.spinner_item_nd, ExposureEstimator.ndFilters().keys.toList()).also { adapter ->
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                spinnerNdFilter?.adapter = adapter

                // A null selection becomes position 0, the first ndFilters entry.
                spinnerNdFilter?.setSelection(savedNdSpinnerSelection ?: 0, false)
                spinnerNdFilter?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onNothingSelected(parent: AdapterView<*>?) {

                    }

                    override fun onItemSelected(parent: AdapterView<*>?, view: View?, filterPosition: Int, id: Long) {
                        spinnerNdFilter?.let {
                            if (!suppressSelection) {
                                addCombinedItem(position, filterPosition)
                                checkIfCombinedSelectionIsFavorite()
                            }
                            // Cleared after every callback, whether or not that callback was
                            // skipped.
                            suppressSelection = false
                        }
                    }

                }

                updateCombinedSpinnerVisibility(position)
            }
        }
    }

    /**
     * Each click switches to combined mode and, while fewer than four extras exist, binds the next
     * position. The count rises before binding, so the first click binds position 1.
     */
    private fun setupAddCombinedButton(context: Context, view: View) {
        binding.addCombinedFilterButton.setOnClickListener {
            isCombined = true

            if (groupUuid == null) {
                groupUuid = generateUuid()
            }

            if (combinedCount < 4) {

                combinedCount++
                bindCombinedSpinner(context, view, combinedCount, null)
                groupUuid = generateUuid()
            }
        }
    }

    private fun bindCombinedSpinner(context: Context, rootView: View, position: Int, savedNdSpinnerSelection: Int?) {
        if (!this@CalcFragment.isAdded) {
            return
        }

        // Positions map to view ids named spinnerNDFilter1 and upward, looked up by name at
        // runtime.
        val viewStub = rootView.findViewById<View>(resources.getIdentifier("spinnerNDFilter${position}", "id", context.packageName))

        // A stub not yet inflated is given an inflate listener that sets up the new layout. A
        // layout already inflated, as after a remove, is shown again and set up directly.
        if (viewStub is ViewStub) {
            viewStub.setOnInflateListener { _, inflated -> setupCombinedSpinnerView(inflated, position, savedNdSpinnerSelection) }
            DeviceInfo.show(viewStub)
        } else {
            viewStub?.let { DeviceInfo.show(it) }
            setupCombinedSpinnerView(viewStub, position, savedNdSpinnerSelection)
        }
    }

    /**
     * Tags the spinner with its position and wires its adapter and remove button. It then records
     * the starting filter, so combinedFilters has an entry before the user touches the spinner.
     */
    private fun setupCombinedSpinnerView(spinnerLayout: View?, position: Int, savedSpinnerSelection: Int?) {
        val spinner = spinnerLayout?.findViewById<Spinner>(R.id.combined_spinner)

        spinner?.tag = position

        setupNdSpinner(spinner, position, savedSpinnerSelection)
        setupRemoveButton(spinner, spinnerLayout)
        updateCombinedSpinnerVisibility(position)

        groupUuid = generateUuid()

        // combinedCount was raised before binding, so binding the fourth extra hides the add
        // button.
        if (combinedCount == 4) {
            DeviceInfo.hide(binding.addCombinedFilterButton)
        }

        addCombinedItem(position, savedSpinnerSelection ?: 0)
        checkIfCombinedSelectionIsFavorite()
    }

    /**
     * Keeps a remove button only on the highest extra spinner. Example: index 3 hides the buttons
     * of 1 and 2 and shows the one on 3 if that layout is inflated. Index 0 touches nothing.
     */
    private fun updateCombinedSpinnerVisibility(index: Int) {
        if (index >= 1) {
            for (i in 1 until index) {
                val resourceId = resources.getIdentifier("spinnerNDFilter${i}", "id", context?.packageName)
                val viewStub = view?.findViewById<View>(resourceId)

                if (viewStub !is ViewStub) {
                    val inflatedLayout = view?.findViewById<ConstraintLayout>(resourceId)
                    inflatedLayout?.findViewById<Button>(R.id.combined_spinner_button_remove)?.let { button ->
                        DeviceInfo.hide(button)
                    }
                }
            }
            val resourceId = resources.getIdentifier("spinnerNDFilter${index}", "id", context?.packageName)
            val viewStub = view?.findViewById<View>(resourceId)

            if (viewStub is ViewStub) {
                return
            }

            val inflatedLayout = view?.findViewById<ConstraintLayout>(resourceId)

            inflatedLayout?.findViewById<Button>(R.id.combined_spinner_button_remove)?.let { button ->
                DeviceInfo.show(button)
            }
        }
    }

    /**
     * Removal deletes key combinedCount from combinedFilters; per updateCombinedSpinnerVisibility,
     * only the top spinner shows its button.
     */
    private fun setupRemoveButton(spinner: Spinner?, inflatedLayout: View?) {
        inflatedLayout?.findViewById<Button>(R.id.combined_spinner_button_remove)
            ?.setOnClickListener {
                inflatedLayout?.let { DeviceInfo.hide(it) }

                DeviceInfo.show(binding.addCombinedFilterButton)

                combinedFilters.remove(combinedCount)
                combinedCount--

                // A spinner already at 0 gives no callback to clear the flag, so it is set only
                // when the reset changes the selection.
                suppressSelection = (spinner?.selectedItemPosition ?: 0) != 0
                spinner?.setSelection(0, false)

                // Shows the remove button of the new top spinner, or does nothing when no extras
                // are left.
                updateCombinedSpinnerVisibility(combinedCount)

                recalculateTime()

                // With extras left, a new group id is issued and the reduced group is rechecked;
                // with none left, resetCombinedState returns to single mode.
                if (combinedCount != 0) {
                    groupUuid = generateUuid()
                    checkIfCombinedSelectionIsFavorite()
                }

                if (combinedCount == 0) {
                    resetCombinedState()
                }
            }
    }

    private fun addCombinedItem(index: Int, position: Int) {
        // position indexes ndFilters in adapter order. The item takes the current exposure; the
        // time spinner's listener gives every item a later one.
        val combinedNdFilter = ExposureEstimator.ndFilters().toList()[position]

        val item = MultiFilterItem(
            groupId = groupUuid.toString(),
            exposureItemKey = selectedTimeFilter.first,
            exposureItemValue = selectedTimeFilter.second,
            filterItemValueKey = combinedNdFilter.first,
            filterItemValue = combinedNdFilter.second)

        // Replaces any earlier item at the same position, so re-selecting a spinner never adds a
        // second entry for it.
        combinedFilters[index] = item

        recalculateTime()
    }

    /**
     * Used for single mode. Both values are passed in so the answer can be compared with the
     * selection current when it arrives.
     */
    private fun updateFavoriteSingleFilterSelectionByDbElementExistence(exposureItemValue: Double, filterItemValue: Double) {
        GlobalScope.launch(Dispatchers.Main) {
            val exist = singleFilterViewModel.checkElementAlreadyExisting(exposureItemValue, filterItemValue).await()

            // A check for an older selection can finish after the newer one; its answer is dropped.
            if (exposureItemValue != selectedTimeFilter.second || filterItemValue != selectedNdFilter.second) return@launch
            isFavorite = exist

            updateFavoriteButton()
        }
    }

    private fun saveSingleFilter() {
        // currentResult stores timeSeconds as last computed, so it matches the time shown on
        // screen.
        val favoriteInfoItem = FavoriteItem(
            exposureItemKey = selectedTimeFilter.first,
            exposureItemValue = selectedTimeFilter.second,
            filterItemValueKey = selectedNdFilter.first,
            filterItemValue = selectedNdFilter.second,
            currentResult = timeSeconds,
            timestamp = System.currentTimeMillis())

        if (isFavorite) {
            // Add the new favorite to the list
            singleFilterViewModel.insertFavorite(favoriteInfoItem)
        } else {
            // Remove the favorite from the list
            singleFilterViewModel.deleteFavoriteItem(favoriteInfoItem)
        }
    }

    /**
     * Assembles the same bundle as checkIfCombinedSelectionIsFavorite: the extras plus the main
     * filter at key combinedCount + 1.
     */
    private fun saveMultiFilter() {

        val exposureFilterGroup = MultiFilterItem(
            groupId = groupUuid.toString(),
            exposureItemKey = selectedTimeFilter.first,
            exposureItemValue = selectedTimeFilter.second,
            filterItemValueKey = selectedNdFilter.first,
            filterItemValue = selectedNdFilter.second)

        val exposureFilterGroupBundle = combinedFilters.toMutableMap()

        exposureFilterGroupBundle[combinedCount + 1] = exposureFilterGroup

        if (isFavorite) {
            multiFilterViewModel.insertFavorites(exposureFilterGroupBundle)
        } else {
            // Deletion uses the id on the first item, which a successful lookup set to the stored
            // group's id.
            val groupId = exposureFilterGroupBundle.values.first().groupId
            multiFilterViewModel.deleteFilterItem(groupId)
        }

        // After either action the screen holds a fresh id, so a following insert is stored under a
        // new group id.
        groupUuid = generateUuid()
    }
}
