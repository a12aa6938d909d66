/*
 * Feeds a spinner wheel the display texts of its pairs and lets callers map between positions and
 * values.
 */
package sollatix.com.ndfilterexpert.calculator.expert.wheel

import android.content.Context
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter
import sollatix.com.ndfilterexpert.calc.ExposureEstimator

/**
 * Wheel items as pairs of display text and value. A new adapter holds the ND filters, which no
 * view model list replaces; the other wheels get their values through setValues.
 */
class ExpertWheelAdapter(context: Context) : AbstractWheelTextAdapter(context) {

    /**
     * Starts as the filter list, so the filter wheel needs no setValues call.
     */
    private var values: List<Pair<String, Any?>> = FilterOptions.filters

    fun setValues(newValues: List<Pair<String, Any?>>) {
        values = newValues
        notifyDataChangedEvent()
    }

    /**
     * An index out of range gives null here, whereas getItemText throws for a bad index.
     */
    fun itemAt(index: Int): Pair<String, Any?>? = values.getOrNull(index)

    /** Index of the entry whose value is item; 0 when there is none. */
    fun indexOf(item: Any?): Int = values.indexOfFirst { it.second == item }.coerceAtLeast(0)

    override fun getItemsCount(): Int = values.size

    override fun getItemText(index: Int): CharSequence = values[index].first

    /** The filter wheel's entries in stops: none (0 stops) first, then the calculator's filters. */
    object FilterOptions {
        /**
         * The 0.0 entry for no filter matches defaultSelection, so indexOf(defaultSelection()) is
         * 0.
         */
        val filters: List<Pair<String, Any?>> =
            listOf<Pair<String, Any?>>("ND1 0 Stops" to 0.0) + ExposureEstimator.ndFilters().map { it.key to it.value }

        fun defaultSelection(): Double = 0.0
    }
}
