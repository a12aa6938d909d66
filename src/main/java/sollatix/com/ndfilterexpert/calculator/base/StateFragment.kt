/*
 * Persists a single calculator state in one private SharedPreferences file that every subclass
 * fragment shares. saveState reduces filter items to their numeric values, encodes a
 * CalcFragmentState as JSON and sets a changed flag. loadState decodes that JSON back, or clears
 * the file when no string is stored. While the fragment has no attached context, each method
 * writes nothing and returns false or null.
 */
package sollatix.com.ndfilterexpert.calculator.base

import android.content.Context

import androidx.fragment.app.Fragment

import sollatix.com.ndfilterexpert.favorites.model.MultiFilterItem

import kotlinx.serialization.json.Json

open class StateFragment : Fragment() {
    private val prefsName = "state_fragment"
    private val changedKey = "sollatix.com.ndfilterexpert.fragment.state.changed"
    private val stateKey = "sollatix.com.ndfilterexpert.fragment.state.string"

    /**
     * clear() empties the whole file, so both the changed flag and the stored JSON are removed.
     */
    protected fun clearState() {
        context?.let { context ->
            with(context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit()) {
                clear()
                apply()
            }
        }
    }

    /**
     * Returns false both when the fragment is detached and when nothing has been saved yet.
     */
    protected fun isStateChanged(): Boolean {
        context?.let { context ->
            val preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
            return preferences.getBoolean(changedKey, false)
        }
        return false
    }

    fun loadState(): CalcFragmentState? {
        context?.let { context ->
            val preferences = context
                .getSharedPreferences(prefsName, Context.MODE_PRIVATE)
            val preferencesState = preferences.getString(stateKey, "")
            // An empty string is the default for a missing key, so it means nothing was saved, and
            // clearing then also resets the changed flag.
            if (!preferencesState.isNullOrEmpty()) {
                // A malformed stored string makes decoding throw, and this method does not catch
                // the exception.
                return decodeState(preferencesState)
            } else {
                this.clearState()
            }
        }
        return null
    }

    private fun encodeState(state: CalcFragmentState): String {
        return Json.encodeToString(CalcFragmentState.serializer(),
                                                        state)
    }

    private fun decodeState(state: String): CalcFragmentState {
        return Json.decodeFromString(CalcFragmentState.serializer(), state)
    }

    fun saveState(isCombined: Boolean,
                  uuid: String?,
                  timeValue: Double,
                  mainFilterValue: Double,
                  items: List<MultiFilterItem>) {
        // A null uuid is stored as an empty string, and only each item's filterItemValue is kept,
        // so all other MultiFilterItem fields are dropped.
        val state = CalcFragmentState(isCombined,
                                      uuid ?: "",
                                      timeValue,
                                      mainFilterValue,
                                      items.map { item -> item.filterItemValue }.toList())
        context?.let { context ->
            with(context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit()) {
                putBoolean(changedKey, true)
                putString(stateKey, encodeState(state))
                // apply() writes to disk asynchronously but updates the in-memory preferences at
                // once, so a following loadState sees the new state.
                apply()
            }
        }
    }
}
