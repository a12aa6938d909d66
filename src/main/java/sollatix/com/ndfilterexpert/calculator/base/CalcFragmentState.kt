/*
 * A serializable snapshot of calculator input that StateFragment stores as JSON: exposure time,
 * main filter value, combined filter values, a combined flag and an identifier.
 */
package sollatix.com.ndfilterexpert.calculator.base

import androidx.annotation.Keep

import kotlinx.serialization.Serializable

@Keep
@Serializable
data class CalcFragmentState(var isCombined: Boolean = false,
                             var uuid: String = "",
                             var timeValue: Double,
                             var mainFilterValue: Double,
                             var combinedItems: List<Double>)
