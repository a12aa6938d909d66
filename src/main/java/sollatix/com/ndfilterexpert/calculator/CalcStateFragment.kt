/*
 * A base fragment that saves calculator input to a private shared-preferences file as an encoded
 * CalcFragmentState and reads it back later. saveState writes a changed flag together with the
 * encoded string. hasState reports that flag, restoreState decodes the string, and clearState
 * wipes both. Without a context, writes do nothing and reads give false or null.
 */
package sollatix.com.ndfilterexpert.calculator

import android.content.Context

import androidx.fragment.app.Fragment

import sollatix.com.ndfilterexpert.calc.decodeState
import sollatix.com.ndfilterexpert.calc.encodeState
import sollatix.com.ndfilterexpert.favorites.model.MultiFilterItem

open class CalcStateFragment : Fragment() {
    private val prefsName = "state_fragment"
    private val changedKey = "sollatix.com.ndfilterexpert.fragment.state.changed"
    private val stateKey = "sollatix.com.ndfilterexpert.fragment.state.string"

    fun saveState(isCombined: Boolean, uuid: String?, timeValue: Double, mainFilterValue: Double,
                  items: List<MultiFilterItem>) {
        // A null uuid is stored as an empty string, and only each item's filterItemValue is kept.
        val state = CalcFragmentState(isCombined, uuid
                ?: "", timeValue, mainFilterValue, items.map { it.filterItemValue }.toList())
        context?.getSharedPreferences(prefsName, Context.MODE_PRIVATE)?.edit()?.run {
            putBoolean(changedKey, true)
            putString(stateKey, state.encodeState())
            apply()
        }
    }

    protected fun clearState() {
        context?.getSharedPreferences(prefsName, Context.MODE_PRIVATE)?.edit()?.clear()?.apply()
    }

    protected fun hasState(): Boolean {
        return context?.getSharedPreferences(prefsName, Context.MODE_PRIVATE)?.getBoolean(changedKey, false)
                ?: false
    }

    fun restoreState(): CalcFragmentState? {
        val stateString = context?.getSharedPreferences(prefsName, Context.MODE_PRIVATE)?.getString(stateKey, "")
        return if (stateString.isNullOrEmpty()) {
            // A missing or empty string clears the whole file, which also resets the changed flag,
            // and null is returned.
            clearState()
            null
        } else
            decodeState(stateString)
    }
}
